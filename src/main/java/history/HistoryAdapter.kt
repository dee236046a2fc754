/*
 * Binds stored test results to list rows, showing each result's date, score, a progress bar
 * coloured by score and a rating bar. The results list sets the row count, and the times list is
 * read at the same index. Recycled rows reuse views cached in a holder kept in the view's tag.
 */
package history

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat.getDrawable
import app.util.TimeUtil.Companion as TimeUtil
import com.solnetia.drivingtests.R
import java.text.DateFormat

/**
 * timesList must be at least as long as resultsList, and each result that is shown must be
 * non-null or the !! throws.
 */
class HistoryAdapter(context: Context, private val resultsList: ArrayList<Int?>, private val timesList: ArrayList<Int>, private val ratingMax: Int, private val progressMax: Int) : ArrayAdapter<Int?>(context, R.layout.history_item, resultsList){
	class ViewHolder {
		lateinit var datumText: TextView
		lateinit var scoreText: TextView
		lateinit var progressBar: ProgressBar
		lateinit var ratingBar: RatingBar
	}

	@SuppressLint("InflateParams")
	override fun getView(position: Int, view: View?, parent: ViewGroup): View?{
		val v: View?
		val holder: ViewHolder
		if(view == null){
			v = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.history_item, null)
			holder = ViewHolder()
			holder.datumText = v.findViewById(R.id.datum)
			holder.scoreText = v.findViewById(R.id.bodovi)
			holder.progressBar = v.findViewById(R.id.progressBar)
			holder.ratingBar = v.findViewById(R.id.rating)
			// Reused rows read this holder back, so they skip the findViewById lookups.
			v.tag = holder
		}
		else{
			v = view
			holder = view.tag as ViewHolder
		}
		if(resultsList.size > position){
			val format = DateFormat.getDateInstance(DateFormat.SHORT)
			// The stored time is in minutes, converted to milliseconds, then shown as a short
			// locale date.
			holder.datumText.text = format.format(TimeUtil.minutesToMillis(timesList[position]))
			holder.scoreText.text = resultsList[position]!!.toString()
			holder.progressBar.max = progressMax
			holder.progressBar.progress = resultsList[position]!!
			// Bar colour by score: above 80%, above 55%, otherwise
			when{
				// With progressMax 40, a score of 33 (over 32) is high, 30 (over 22) is medium,
				// and exactly 22 is low.
				progressMax * 0.8 < resultsList[position]!! -> holder.progressBar.progressDrawable = getDrawable(context, R.drawable.progress_high)
				progressMax * 0.55 < resultsList[position]!! -> holder.progressBar.progressDrawable = getDrawable(context, R.drawable.progress_medium)
				else -> holder.progressBar.progressDrawable = getDrawable(context, R.drawable.progress_low)
			}
			// The raw score is used against ratingMax, so the stars fill in proportion to the
			// score.
			holder.ratingBar.max = ratingMax
			holder.ratingBar.progress = resultsList[position]!!
		}
		return v
	}
}

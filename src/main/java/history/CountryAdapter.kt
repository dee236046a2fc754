/*
 * Binds a list of Country items to country_item rows, each showing the flag for the country's
 * code, the code's country name and the average points as text.
 */
package history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.leaderboard.Country
import com.solnetia.drivingtests.R
import flags.CountryFlags
import java.util.Locale

/**
 * One row per country: its flag, its name and its average points, in the order given.
 */
class CountryAdapter(private val items: ArrayList<Country>) : RecyclerView.Adapter<CountryAdapter.ViewHolder>() {

    /**
     * The three row views are looked up once per holder, so each bind only sets their contents.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val flag: ImageView = view.findViewById(R.id.countryFlag)
        val name: TextView = view.findViewById(R.id.countryName)
        val points: TextView = view.findViewById(R.id.countryPoints)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.country_item, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val country = items[position]
        // A code without a flag drawable shows the default flag.
        val flag = try {
            CountryFlags.getFlag(holder.itemView.context, country.code)
        } catch (e: Exception) {
            holder.itemView.context.getDrawable(R.drawable.default_flag)
        }
        holder.flag.setImageDrawable(flag)
        // A Locale with only a region gives the code's country name in the device's default
        // language; for example, code de shows Germany on an English device.
        holder.name.text = Locale("", country.code).displayCountry
        holder.points.text = country.averagePoints.toString()
    }
}

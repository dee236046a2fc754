package app.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import com.solnetia.drivingtests.R

/**
 * Shows a finished test's score beside the leaderboard's best and the player's best. Its again,
 * scores and home buttons all go to the one listener, which tells them apart by id.
 */
class ResultDialog(context: Context) : Dialog(context) {

    fun show(score: Int, leaderboardBest: Int, personalBest: Int, listener: View.OnClickListener) {
        setContentView(R.layout.dialog_result)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back and outside taps cannot close it, so only the listener's buttons lead on.
        setCancelable(false)
        findViewById<TextView>(R.id.resultScore).text = context.getString(R.string.result_score, score)
        findViewById<TextView>(R.id.resultBest).text = context.getString(R.string.result_best, leaderboardBest)
        findViewById<TextView>(R.id.resultPersonal).text = context.getString(R.string.result_personal, personalBest)
        // These buttons only call the listener; it must dismiss the dialog itself.
        for (id in intArrayOf(R.id.again, R.id.scores, R.id.home)) findViewById<View>(id).setOnClickListener(listener)
        show()
    }
}

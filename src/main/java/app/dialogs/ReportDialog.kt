/*
 * Shows a question's number and text. Its button writes one Firestore report document holding the
 * question id and the click time, then shows a toast and closes the dialog.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import android.widget.Toast
import app.constants.reportsCollection
import app.constants.timestampKey
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.solnetia.drivingtests.R

/**
 * Shows a question's number and explanation, with a button that reports the question to
 * Firestore, one document per report.
 */
class ReportDialog(context: Context) : Dialog(context) {

    fun show(questionId: Int, questionText: String) {
        setContentView(R.layout.dialog_report)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<TextView>(R.id.reportTitle).text = context.getString(R.string.report_title, questionId)
        findViewById<TextView>(R.id.reportText).text = questionText
        findViewById<TextView>(R.id.reportButton).setOnClickListener {
            // One millis value goes into both the document and its id, so reports of the same
            // question differ by time: question 12 at 5000 ms gets the id 12_5000.
            val time = System.currentTimeMillis()
            val report = hashMapOf<String, Any>("question" to questionId, timestampKey to time)
            // The write is not awaited, so the toast and dismiss follow at once.
            Firebase.firestore.collection(reportsCollection).document("${questionId}_$time").set(report)
            Toast.makeText(context, R.string.report_sent, Toast.LENGTH_SHORT).show()
            dismiss()
        }
        show()
    }
}

/*
 * Shows a confirmation dialog on a transparent window with the caller's title and message, and
 * sends clicks from both of its buttons to the caller's one listener.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import com.solnetia.drivingtests.R

/**
 * Asks a yes or no question; both buttons go to the listener, which checks for R.id.exitYes.
 */
class ExitConfirmDialog(context: Context) : Dialog(context) {

    fun show(title: String, message: String, listener: View.OnClickListener) {
        setContentView(R.layout.dialog_exit_confirm)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<TextView>(R.id.exitTitle).text = title
        findViewById<TextView>(R.id.exitMessage).text = message
        // Neither click dismisses the dialog in this code, so the listener has to dismiss it
        // itself.
        findViewById<View>(R.id.exitYes).setOnClickListener(listener)
        findViewById<View>(R.id.exitNo).setOnClickListener(listener)
        show()
    }
}

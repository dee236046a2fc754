package app.constants

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import app.util.PreferenceStore
import com.solnetia.drivingtests.R

/**
 * Asks for the player's name and saves it under the name key when confirmed; an empty entry is
 * not saved and keeps the dialog open.
 */
class NameInputDialog(context: Context) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_name_input)
        val input = findViewById<EditText>(R.id.nameInput)
        findViewById<android.view.View>(R.id.nameConfirm).setOnClickListener {
            // Trimmed, so an entry of only spaces counts as empty: nothing is saved and the dialog
            // stays open.
            val name = input.text.toString().trim()
            if (name.isNotEmpty()) {
                PreferenceStore.saveString(name_const, name)
                dismiss()
            }
        }
    }
}

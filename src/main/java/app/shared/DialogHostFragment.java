/*
 * Hosts an already built Dialog inside a DialogFragment. newInstance clears the dialog's own
 * cancel and dismiss listeners and keeps an optional cancel listener, which onCancel forwards to.
 * onCreateDialog returns the stored dialog, or, when the fragment has no dialog, an empty
 * AlertDialog with dialog display turned off.
 */
package app.shared;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

public class DialogHostFragment extends DialogFragment {

    private Dialog dialog;
    private DialogInterface.OnCancelListener cancelListener;
    private Dialog emptyDialog;

    public static DialogHostFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener onCancelListener) {
        DialogHostFragment dialogHostFragment = new DialogHostFragment();
        // A null dialog throws NullPointerException with this message.
        Dialog checkedDialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        // With the dialog's own listeners cleared, cancellation is reported only through this
        // fragment's onCancel.
        checkedDialog.setOnCancelListener(null);
        checkedDialog.setOnDismissListener(null);
        dialogHostFragment.dialog = checkedDialog;
        if (onCancelListener != null) {
            dialogHostFragment.cancelListener = onCancelListener;
        }
        return dialogHostFragment;
    }

    @Override // android.app.DialogFragment
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = this.dialog;
        if (dialog == null) {
            // With no stored dialog, which is the case when the fragment was created without
            // newInstance, showing a dialog is switched off. An empty AlertDialog is still
            // returned, so the framework gets a non-null value.
            setShowsDialog(false);
            if (this.emptyDialog == null) {
                // The empty dialog is built once and reused on later calls. checkNotNull throws if
                // the fragment is not attached to an activity.
                this.emptyDialog = new AlertDialog.Builder(Preconditions.checkNotNull(getActivity())).create();
            }
            dialog = this.emptyDialog;
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        // Without a listener, cancellation is ignored.
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    @Override // android.app.DialogFragment
    public void show(FragmentManager fragmentManager, String str) {
        super.show(fragmentManager, str);
    }
}

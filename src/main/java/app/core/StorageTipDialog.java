/*
 * Shows a one-button alert with the storage error message; newInstance just returns a new
 * fragment.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.smoother.slimming.eyelid.autobeauty.R;

/** Tells the user that external storage is not available. */
public class StorageTipDialog extends DialogFragment {
    public static StorageTipDialog newInstance() {
        return new StorageTipDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has no listener, so tapping it only closes the dialog and nothing is
        // reported back.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.sdcard_error)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}

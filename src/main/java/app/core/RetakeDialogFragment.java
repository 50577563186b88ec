/*
 * Shows a list dialog from camera_correct_rotate_choices and passes the chosen index to the rotate
 * callback. Choosing index 1 opens a fresh copy of the dialog, and cancelling calls the finish
 * callback.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.smoother.slimming.eyelid.autobeauty.R;

/** Asks whether the preview is upright: item 0 "upright", item 1 "rotate 90°". */
public class RetakeDialogFragment extends DialogFragment {
    /**
     * Set only through newInstance and not saved in the arguments bundle. In a fragment rebuilt by
     * the system both fields are null, and the null checks below then make clicks and cancel do
     * nothing.
     */
    public DialogCallbacks.RotateCallback rotateCallback;
    public DialogCallbacks.FinishCallback finishCallback;

    public static RetakeDialogFragment newInstance(DialogCallbacks.RotateCallback rotateCallback,
                                                   DialogCallbacks.FinishCallback finishCallback) {
        RetakeDialogFragment fragment = new RetakeDialogFragment();
        fragment.rotateCallback = rotateCallback;
        fragment.finishCallback = finishCallback;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.camera_correct_is_upright)
                .setItems(R.array.camera_correct_rotate_choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (rotateCallback == null) {
                            return;
                        }
                        rotateCallback.onItemSelected(which);
                        // The list closes on a click: after turning the preview, it asks again.
                        if (which == 1) {
                            // Uses an empty tag. The new fragment gets the same two callbacks, so
                            // each further index-1 choice repeats the loop.
                            newInstance(rotateCallback, finishCallback).show(getFragmentManager(), "");
                        }
                    }
                })
                .create();
    }

    /**
     * Runs on back press or an outside touch, not on item clicks, which dismiss instead. So
     * finishCallback fires only when the user leaves without choosing.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
    }
}

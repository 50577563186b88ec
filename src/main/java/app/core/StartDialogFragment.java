/*
 * Asks the user to confirm the start of the camera correction, with a message for the front or the
 * back camera. Confirming runs confirmCallback; the cancel button or a cancelled dialog runs
 * finishCallback. Only the front flag is written to the saved state, while the callbacks exist
 * only as fields set by newInstance.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.smoother.slimming.eyelid.autobeauty.R;

/** First step of the camera correction: confirm to start, cancel to leave. */
public class StartDialogFragment extends DialogFragment {
    /**
     * These are set only by newInstance and never saved, so after the fragment is recreated they
     * are null and the null checks below skip them.
     */
    public DialogCallbacks.FinishCallback finishCallback;
    public DialogCallbacks.ConfirmCallback confirmCallback;
    public boolean front;

    public static StartDialogFragment newInstance(DialogCallbacks.FinishCallback finishCallback,
                                                  DialogCallbacks.ConfirmCallback confirmCallback, boolean front) {
        StartDialogFragment fragment = new StartDialogFragment();
        fragment.finishCallback = finishCallback;
        fragment.confirmCallback = confirmCallback;
        fragment.front = front;
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "front" so that onCreateDialog can read it back after recreation.
        outState.putBoolean("front", front);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // When the key is absent, the current field value is the fallback.
            front = savedInstanceState.getBoolean("front", front);
        }
        return new AlertDialog.Builder(getActivity())
                .setMessage(front ? R.string.camera_correct_start_front : R.string.camera_correct_start_back)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (confirmCallback != null) {
                            confirmCallback.onConfirm();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finishCallback != null) {
                            finishCallback.onFinish();
                        }
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
    }
}

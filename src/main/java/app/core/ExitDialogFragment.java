/*
 * Shows a confirm/cancel dialog that hands the user's choice to two callbacks set by newInstance.
 * OK runs confirmCallback; Cancel, Back or a tap outside runs finishCallback.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.smoother.slimming.eyelid.autobeauty.R;

/** After the preview rotation is saved: take the test picture, or leave. */
public class ExitDialogFragment extends DialogFragment {
    /**
     * Set only through newInstance; every use checks for null, so a fragment built any other way
     * simply closes on either button.
     */
    public DialogCallbacks.FinishCallback finishCallback;
    public DialogCallbacks.ConfirmCallback confirmCallback;

    public static ExitDialogFragment newInstance(DialogCallbacks.FinishCallback finishCallback,
                                                 DialogCallbacks.ConfirmCallback confirmCallback) {
        ExitDialogFragment fragment = new ExitDialogFragment();
        fragment.finishCallback = finishCallback;
        fragment.confirmCallback = confirmCallback;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // AlertDialog dismisses itself after either button's listener returns.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.camera_correct_take_picture)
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

    /**
     * Runs only when the dialog is cancelled by Back or an outside tap; button clicks dismiss
     * without cancelling, so finishCallback fires once per close.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
    }
}

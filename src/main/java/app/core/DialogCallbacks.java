/*
 * Groups small callback interfaces for the camera dialogs. OnConfirm and OnCancel adapt
 * DismissCallback and CancelCallback, so an implementer writes only one method.
 */
package app.core;

/** Callbacks of the camera dialogs. */
public final class DialogCallbacks {
    public interface OnConfirm extends DismissCallback {
        void onConfirm();

        /**
         * A close through the dialog's button is forwarded as a confirm.
         */
        @Override
        default void onDismissed() {
            onConfirm();
        }
    }

    public interface OnCancel extends CancelCallback {
        void onCancel();

        /**
         * Forwards the cancel to onCancel, so only that method needs writing.
         */
        @Override
        default void onCancelled() {
            onCancel();
        }
    }

    public interface FinishCallback {
        void onFinish();
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

    public interface RotateCallback {
        void onItemSelected(int item);
    }

    private DialogCallbacks() {
    }
}

/*
 * Keeps a message and a confirm callback that can be set before or after the dialog is shown:
 * onCreate writes the stored message into the layout, and setMessage updates the view once it
 * exists. Cancel dismisses; confirm only calls the callback and leaves dismissing to it.
 */
package com.zalratec.funface.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.smoother.slimming.eyelid.autobeauty.R;

/**
 * Tells the user that a permission the screen needs was refused for good, and offers to open the
 * app's settings.
 */
public class NoPermissionDialog extends Dialog {
    public interface PermissionCallback {
        void onConfirm();
    }

    private CharSequence message;
    private PermissionCallback callback;

    public NoPermissionDialog(Activity activity) {
        super(activity);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        // Before onCreate there is no view yet, so the message waits in the field.
        TextView view = findViewById(R.id.g_permission_message);
        if (view != null) {
            view.setText(message);
        }
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g_no_permission_dialog);
        ((TextView) findViewById(R.id.g_permission_message)).setText(message);
        findViewById(R.id.g_permission_cancel).setOnClickListener(v -> dismiss());
        // Without a callback the confirm button does nothing and the dialog stays open.
        findViewById(R.id.g_permission_confirm).setOnClickListener(v -> {
            if (callback != null) {
                callback.onConfirm();
            }
        });
    }
}

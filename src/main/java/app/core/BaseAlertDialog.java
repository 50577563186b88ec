/*
 * Builds its layout in code in onCreateView: a vertical LinearLayout with a message TextView above
 * an OK button.
 */
package app.core;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog with one message and one button; the button closes it through dismissDialog. */
public class BaseAlertDialog extends DialogFragment {
    public TextView messageView;
    public Button button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp of padding to pixels; at a density of 2.0 that is 32 pixels on each side.
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        messageView = new TextView(inflater.getContext());
        button = new Button(inflater.getContext());
        button.setText(android.R.string.ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        layout.addView(messageView);
        layout.addView(button);
        return layout;
    }

    /** gravity 1 centres the message, any other value keeps it at the start. */
    public void setMessage(int resId, int gravity) {
        // The views exist only after onCreateView has run, so setMessage and setButtonText must be
        // called after the view is created.
        messageView.setText(resId);
        messageView.setGravity(gravity == 1 ? Gravity.CENTER : Gravity.START);
    }

    public void setButtonText(int resId) {
        button.setText(resId);
    }

    public void dismissDialog() {
        // Allowing state loss means a dismiss after the activity has saved its state closes the
        // dialog instead of throwing.
        dismissAllowingStateLoss();
    }
}

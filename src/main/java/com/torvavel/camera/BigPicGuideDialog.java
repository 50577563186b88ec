/*
 * Shows the big-picture guide layout and closes it when the user leaves for the home screen or
 * recent apps. The constructor registers a close-system-dialogs receiver with the dialog's
 * context, and onDismiss unregisters it. The guide button cancels the dialog, which also ends in
 * onDismiss, and then logs an analytics event.
 */
package com.torvavel.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.Analytics2;

public class BigPicGuideDialog extends BaseGuideDialog implements DialogInterface.OnDismissListener {

    public View gestureButton;
    public HomeKeyReceiver homeKeyReceiver;
    public Context ownerContext;

    /**
     * Registers the close-system-dialogs receiver as soon as the dialog is built, before it is
     * shown; the dialog is its own dismiss listener, so onDismiss removes it.
     */
    public BigPicGuideDialog(Context context, int theme) {
        super(context, theme, R.layout.big_picture_guide_dialog);
        ownerContext = context;
        if (homeKeyReceiver == null) {
            homeKeyReceiver = new HomeKeyReceiver();
        }
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getContext().registerReceiver(homeKeyReceiver, intentFilter);
        setOnDismissListener(this);
    }

    @Override
    public void initViews() {
        gestureButton = findViewById(R.id.gesture_guide_bt);
        gestureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigPicGuideDialog.this.cancel();
                // Analytics2 is initialised with the context given to the constructor just before
                // the event is logged, after the dialog has already been cancelled.
                Analytics2.init(ownerContext);
                Analytics2.logEvent("srgk","srgc");
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Uses getContext(), the same context the constructor registered with, so the receiver is
        // removed from where it was added.
        if(homeKeyReceiver!=null) {
            getContext().unregisterReceiver(homeKeyReceiver);
        }
    }

    public class HomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    // The reason extra tells the Home key and the recent-apps button apart from
                    // other senders of this broadcast; any other reason, or none, leaves the
                    // dialog open.
                    if (reason.equals("homekey") || reason.equals("recentapps")) {
                        BigPicGuideDialog.this.dismiss();
                    }
                }
            }
        }
    }

}

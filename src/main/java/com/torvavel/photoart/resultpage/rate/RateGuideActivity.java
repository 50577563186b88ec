/*
 * Activity that only hosts a RateGuideDialog: it shows the dialog on create, dismisses it after
 * three seconds and finishes itself half a second after any dismissal. onDestroy dismisses a
 * still-showing dialog without its listener and clears the field, which the delayed dismiss task
 * checks for null.
 */
package com.torvavel.photoart.resultpage.rate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.torvavel.photoart.comics.MainApplication;

public class RateGuideActivity extends Activity {
    public RateGuideDialog guideDialog;

    /**
     * NEW_TASK lets a non-activity context start it; NO_HISTORY keeps it off the back stack once
     * the user leaves it.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, RateGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideDialog = new RateGuideDialog(this);

        guideDialog.show();

        // After 3000 ms the dialog is dismissed if the field is still set; a null field means
        // onDestroy already ran.
        MainApplication.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                if (getGuideDialog(RateGuideActivity.this) == null) {
                    return;
                }
                getGuideDialog(RateGuideActivity.this).dismiss();
            }
        }, 3000);

        // Whether the timer, an outside tap or back closes the dialog, the activity finishes 500
        // ms later.
        guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MainApplication.postMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RateGuideActivity.this.finish();
                    }
                }, 500);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (guideDialog != null && guideDialog.isShowing()) {
            // Without its listener, so this instance's finish cannot close a recreated one.
            guideDialog.setOnDismissListener(null);
            guideDialog.dismiss();
        }
        guideDialog = null;
    }

    public static RateGuideDialog getGuideDialog(RateGuideActivity client) {
        return client.guideDialog;
    }
}

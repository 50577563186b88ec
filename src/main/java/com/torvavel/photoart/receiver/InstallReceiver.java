/*
 * Stores the install referrer carried by the referrer broadcast and marks the user as organic or
 * not. The work needs MainApplication, so onReceive keeps the intent in a field and runs the task
 * at once if the application is initialized. Otherwise the task is posted with a 500 ms delay and
 * keeps reposting itself until the application is ready. A referrer containing "organic" marks the
 * user organic, any other non-empty referrer marks them non-organic, and the application then
 * refreshes its state.
 */
package com.torvavel.photoart.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torvavel.photoart.comics.MainApplication;

import app.core.AppPrefs;
import app.core.Analytics2;
import app.core.DelayedTaskRunner;

public class InstallReceiver extends BroadcastReceiver {

    /**
     * Set by onReceive before the task runs; a later broadcast overwrites it, so a pending retry
     * reads the newest intent.
     */
    public Intent referrerIntent;

    public Runnable installCheckTask = new Runnable() {
        @Override
        public void run() {
            if (MainApplication.isInitialized()) {
                final MainApplication app = MainApplication.getInstance();
                String referrerAction = referrerIntent.getAction();
                if (referrerAction != null && referrerAction.equals("com.android.vending.INSTALL_REFERRER")) {
                    final String referrerStr = referrerIntent.getStringExtra("referrer");
                    // An empty or missing referrer leaves every stored value unchanged.
                    if (!TextUtils.isEmpty(referrerStr)) {
                        // save install referrer
                        AppPrefs.setRr(referrerStr);
                        Analytics2.setReferrer(app, referrerStr);
                        //判断有广告了,走广告判断
                        if (!TextUtils.isEmpty(referrerStr) && !referrerStr.contains("organic")) {
                            AppPrefs.setOrganUser(false);
                        } else {
                            AppPrefs.setOrganUser(true);
                        }
                        MainApplication.getInstance().refreshState();
                    }
                }
            } else {
                DelayedTaskRunner.postDelayed(installCheckTask, 500);
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        referrerIntent = intent;
        if (MainApplication.isInitialized()) {
            installCheckTask.run();
        } else {
            DelayedTaskRunner.postDelayed(installCheckTask, 500);
        }
    }
}

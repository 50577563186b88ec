/*
 * Handles the periodic action broadcast by running a batch of upkeep on the main thread after a
 * delay. The batch sends an alive report, logs the watermark setting, runs SDK setup, reports
 * permission state and refreshes ads. Broadcasts with any other action are ignored.
 */
package com.torvavel.photoart.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.base.compact.report.NewReporterHelper;
import com.torvavel.photoart.comics.MainApplication;

import app.core.AdHelper;
import app.core.Analytics2;
import app.core.AppInfoUtils;
import app.core.AppPrefs;
import app.core.LogUtil;
import app.core.PermissionUtils;
import app.core.ReceiverActions;
import app.core.SdkInitializer;

public class PeriodReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        if (ReceiverActions.ACTION_PERIOD.equals(action)) {

            // The delay starts from the remaining cooldown. While the application is not yet
            // initialized, the delay is raised to at least 20000 ms: a gap of 5000 becomes 20000,
            // while 30000 stays as it is.
            long timeGap = AppInfoUtils.getRemainingCooldown();
            if (!MainApplication.isInitialized()) {
                if (timeGap < 20000) {
                    // PhotoWonderApplication设置延迟20s
                    timeGap = 20000;
                }
            }
            MainApplication.postMainDelayed(new Runnable() {
                @Override
                public void run() {
                    // If initialization is still unfinished when the delay ends, the same action
                    // is broadcast again, which starts a new delay; this repeats until the
                    // application is ready.
                    if (!MainApplication.isInitialized()) {
                        LogUtil.d("PeriodReceiver", "PhotoWonderApplication初始化未完成");
                        // 重复发送次广播到发送成功则终止
                        Intent intent = new Intent(ReceiverActions.ACTION_PERIOD);
                        context.sendBroadcast(intent);
                        return;
                    }
                    NewReporterHelper.reportEvent("alive");
                    Analytics2.init(context);
                    Analytics2.logEvent("wm_sw_status", AppPrefs.isAddWatermark() ? "wm_sw_on" : "wm_sw_off");

                    SdkInitializer.init(context);
                    PermissionUtils.reportPermissionState(context);
                    AdHelper.refresh();
                }
            }, timeGap);
        }
    }
}

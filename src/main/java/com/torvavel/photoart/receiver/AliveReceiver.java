/*
 * Reports an "alive" event through NewReporterHelper each time a broadcast reaches this receiver,
 * whatever the intent holds.
 */
package com.torvavel.photoart.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.base.compact.report.NewReporterHelper;

public class AliveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        NewReporterHelper.reportEvent("alive");
    }
}

/*
 * Accepts its broadcasts and does nothing with them, since onReceive has an empty body.
 */
package com.torvavel.photoart.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationCancelReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

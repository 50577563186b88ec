/*
 * Decides, on each broadcast, whether to post a camera reminder notification, and posts it if
 * allowed. The checks run in a fixed order and any failed check returns without doing anything:
 * the network must be connected, the feature enabled in SettingsStore, more than the interval must
 * have passed since the last shown time, and today's shown count must be below the daily limit.
 * The stored time and count are written back only after every check passes. The notification's tap
 * opens ImagePickerActivity with extras that mark where the launch came from.
 */
package com.torvavel.photoart.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.widget.RemoteViews;

import com.torvavel.photoart.imagepicker.ImagePickerActivity;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.text.SimpleDateFormat;

import app.core.Analytics2;
import app.core.SettingsStore;

public class CameraBroadCastReceiver extends BroadcastReceiver {

    /**
     * These three fields hold the values read from SettingsStore during the latest onReceive;
     * nothing else sets them.
     */
    public Boolean enabled;
    public int intervalHours;
    public int dailyLimit;

    /**
     * Returns true only when there is an active network that is both available and connected; a
     * null NetworkInfo, meaning no active network, gives false.
     */
    public final boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return networkInfo.isConnected();
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!isNetworkConnected(context)) {
            return;
        }

        this.enabled = SettingsStore.isCameraNotificationEnabled();
        if (!enabled) {
            return;
        }

        this.intervalHours = SettingsStore.getCameraNotificationIntervalHours();
        final long now = System.currentTimeMillis();
        final long lastLoopShowTime = SettingsStore.getLastCameraNotificationTime();

        // For example, an interval of 4 hours gives 14,400,000 ms. A gap exactly equal to the
        // interval still returns, so strictly more time than the interval has to pass.
        final long intervalMills = intervalHours * 60 * 60 * 1000;
        if (now - lastLoopShowTime <= intervalMills) {
            return;
        }

        this.dailyLimit = SettingsStore.getCameraNotificationDailyLimit();
        int hasShownCount = 0;
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        final String currentDate = format.format(now);
        final String lastShowDate = format.format(lastLoopShowTime);
        // The stored count applies only when the last notification fell on today's date, formatted
        // in the device's default time zone; on a new day counting starts again from 0.
        if (currentDate.equals(lastShowDate)) {
            hasShownCount = SettingsStore.getCameraNotificationShownCount();
        }

        // limit count reached，return
        if (hasShownCount >= dailyLimit) {
            return;
        }

        // save common data
        SettingsStore.setLastCameraNotificationTime(now);
        // Together with the timestamp written just above, this runs before the notification is
        // built; the next broadcast reads both values for its interval and limit checks.
        SettingsStore.setCameraNotificationShownCount(hasShownCount + 1);

        Analytics2.init(context);
        Analytics2.logEvent("n_c", "cbns");

        // actual notification process
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification();
        notification.icon = R.drawable.camera_notification;
        // FLAG_INSISTENT makes the notification's sound repeat until the notification is cancelled
        // or its window is opened.
        notification.flags |= Notification.FLAG_INSISTENT;
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.camera_notification_layout);
        // The string resource goes through Html.fromHtml, so any markup in it is shown as styled
        // text.
        contentView.setTextViewText(R.id.notification_content,
                Html.fromHtml(String.valueOf(context.getResources().getString(R.string.camera_notification_content))));
        notification.contentView = contentView;
        Intent intent2 = new Intent(context, ImagePickerActivity.class);
        intent2.putExtra("cbnc", true);
        intent2.putExtra("is_from", "from_photo");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and replaces its
        // extras with these ones each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent2,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;
        // The id is fixed, so a new notification replaces one that is still showing instead of
        // adding another.
        mNM.notify(12345646, notification);
    }
}

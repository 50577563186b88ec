/*
 * Builds a custom-layout notification for the filter download and posts it under a fixed id. Its
 * tap intent opens FilterDownActivity and carries the caller's source value.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.filterdown.FilterDownActivity;

/**
 * Shows the filter-download offer in the notification bar; tapping it opens FilterDownActivity,
 * which logs the source it was given.
 */
public class NoticeBarHelper {
    /**
     * Used both as the notification id and as the PendingIntent request code, so a repeat call
     * replaces the notification already shown.
     */
    public static final int NOTIFICATION_ID = 109;
    private static NoticeBarHelper instance;

    public static synchronized NoticeBarHelper getInstance() {
        if (instance == null) {
            instance = new NoticeBarHelper();
        }
        return instance;
    }

    /** from is the source FilterDownActivity logs ("from" extra, 0 to 4). */
    public void showBar(Context context, int from) {
        // The application context is used, so the intent and notification do not depend on the
        // caller's activity.
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, FilterDownActivity.class);
        intent.putExtra("from", from);
        // Needed because the activity is started from outside an activity context when the
        // notification is tapped.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT makes a later call's "from" value replace the earlier one in the
        // same PendingIntent. FLAG_IMMUTABLE keeps the intent from being changed by other apps.
        PendingIntent contentIntent = PendingIntent.getActivity(appContext, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        RemoteViews remoteViews = new RemoteViews(appContext.getPackageName(), R.layout.deeplink_notification_layout);
        remoteViews.setTextViewText(R.id.notification_content, appContext.getString(R.string.notification_lvjing_text));
        remoteViews.setImageViewResource(R.id.notification_icon, R.drawable.lvjing_noti_icon);

        // The notification is filled through public fields, with the RemoteViews layout as its
        // whole content.
        Notification notification = new Notification();
        notification.icon = R.drawable.float_notify_small;
        notification.contentView = remoteViews;
        notification.contentIntent = contentIntent;
        // The notification is removed from the bar once it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, notification);
    }
}

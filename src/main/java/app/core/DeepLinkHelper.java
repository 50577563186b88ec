/*
 * Builds view intents that send a deep-link URI through DeepLinkMiddleActivity, and posts a
 * custom-layout notification for one of three known deep links. showDeepLinkNotification picks
 * text, icon and layout by exact string match against the three URI constants, and returns early
 * when the matching Prefs check refuses. Otherwise it posts under a fixed id, logs the shown type
 * through Analytics2 and then calls Prefs.onNotificationShown. buildDeepLinkIntent supplies the
 * intent that runs when the notification is tapped.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.utils.DeepLinkMiddleActivity;
import com.smoother.slimming.eyelid.autobeauty.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DeepLinkHelper - 深度链接工具类
 *
 * 作用：处理深度链接相关操作，包括构建Intent、显示通知、记录通知展示等
 */
public class DeepLinkHelper {
    // 包名
    public final static String packageName = ReceiverActions.PACKAGE_NAME;

    // 深度链接URI常量
    public final static String cameraDeepLink = "LifieCamera://"
            + packageName + "/com.torvavel.gpucamera.ActivityGPUCamera";
    public final static String imagePickerDeepLink = "LifieCamera://"
            + packageName + "/com.torvavel.motu.imagepicker.ImagePickerActivity";
    public final static String stickerDeepLink = "LifieCamera://"
            + packageName + "/com.torvavel.motu.materialstore.StickerPackCloudPreviewActivity";

    /**
     * 构建深度链接Intent
     * @param deeplink 深度链接URI字符串
     * @return Intent对象，deeplink为空时返回null
     */
    public static Intent buildDeepLinkIntent(String deeplink) {
        // Null or empty input gives null instead of an intent; any other string is parsed as it
        // is.
        if (TextUtils.isEmpty(deeplink))
            return null;

        Intent intent = new Intent(MainApplication.getInstance().getApplicationContext(), DeepLinkMiddleActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(deeplink));
        // Marks the launch as coming from a deep link and lets it resolve only inside this app's
        // own package.
        intent.putExtra("from_deeplink", true);
        intent.setPackage(packageName);
        return intent;
    }

    /**
     * 保存深度链接通知记录
     * @param deeplinkKey 深度链接标识
     */
    public static void saveDeepLinkNotification(String deeplinkKey) {
        JSONObject property = new JSONObject();
        try {
            property.put("deeplink_noti_show", deeplinkKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Analytics2 is initialised on each call before logging; the event "deeplink_key" carries
        // deeplink_noti_show set to the type key, for example "sticker".
        Analytics2.init(MainApplication.getInstance());
        Analytics2.logEvent("deeplink_key", property);
    }

    /**
     * 显示深度链接通知
     * @param deeplink 深度链接URI
     */
    public static void showDeepLinkNotification(String deeplink) {
        Context appContext = MainApplication.getInstance();
        // The same value is both the pending-intent request code and the notification id, so each
        // new deep-link notification replaces the one before, and FLAG_CANCEL_CURRENT drops the
        // earlier pending intent with its old data.
        int requestCode = 108;

        PendingIntent contentIntent = PendingIntent.getActivity(appContext, requestCode,
                buildDeepLinkIntent(deeplink), PendingIntent.FLAG_CANCEL_CURRENT);

        // These defaults apply to a deep link that matches none of the three constants: filter
        // text, filter icon and the base layout are used and trackKey stays empty, so no analytics
        // event is logged, though Prefs.onNotificationShown still runs.
        String trackKey = "";
        String message = MainApplication.getInstance().getString(R.string.notification_lvjing_text);
        int layoutId = R.layout.deeplink_notification_layout;
        int iconId = R.drawable.lvjing_noti_icon;

        // 根据深度链接类型设置不同的通知内容
        if (deeplink.equals(imagePickerDeepLink)) {
            // Each branch returns before anything is posted when its Prefs gate refuses, so
            // neither the notification nor the shown count changes.
            if (!Prefs.canShowFilterNotification())
                return;
            message = MainApplication.getInstance().getString(R.string.notification_lvjing_text);
            iconId = R.drawable.lvjing_noti_icon;
            trackKey = "lvjing";
        } else if (deeplink.equals(cameraDeepLink)) {
            if (!Prefs.canShowMakeupNotification())
                return;
            message = MainApplication.getInstance().getString(R.string.notification_meizhuang_text);
            iconId = R.drawable.meizhuang_noti_icon;
            layoutId = R.layout.deeplink_notification_layout_mz;
            trackKey = "meizhuang";
        } else if (deeplink.equals(stickerDeepLink)) {
            if (!Prefs.canShowStickerNotification())
                return;
            message = MainApplication.getInstance().getString(R.string.notification_sticker_text);
            iconId = R.drawable.tiezhi_noti_icon;
            layoutId = R.layout.deeplink_notification_layout_sticker;
            trackKey = "sticker";
        }

        final Notification notification = new Notification();
        RemoteViews remoteViews = new RemoteViews(appContext.getPackageName(), layoutId);
        remoteViews.setTextViewText(R.id.notification_content, message);
        remoteViews.setImageViewResource(R.id.notification_icon, iconId);

        // Every type uses this small status-bar icon; the per-type icon appears only inside the
        // custom layout.
        notification.icon = R.drawable.float_notify_small;
        notification.contentView = remoteViews;
        notification.contentIntent = contentIntent;
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager mNotificationManager = (NotificationManager) appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(requestCode, notification);

        // 保存通知记录用于分析
        if (!TextUtils.isEmpty(trackKey))
            saveDeepLinkNotification(trackKey);
        Prefs.onNotificationShown();
    }
}

package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvavel.photoart.comics.MainApplication;

/**
 * Camera reminder notification settings, kept in the private "setting" file: the switch (on by
 * default), the minimum gap in hours (3), the daily limit (1), the last show time and today's count.
 */
public class SettingsStore {
    private static SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public static boolean isCameraNotificationEnabled() {
        return prefs().getBoolean("camera_noti_enabled", true);
    }

    public static int getCameraNotificationIntervalHours() {
        return prefs().getInt("camera_noti_interval_hours", 3);
    }

    public static int getCameraNotificationDailyLimit() {
        return prefs().getInt("camera_noti_daily_limit", 1);
    }

    public static long getLastCameraNotificationTime() {
        return prefs().getLong("camera_noti_last_time", 0L);
    }

    public static void setLastCameraNotificationTime(long time) {
        prefs().edit().putLong("camera_noti_last_time", time).commit();
    }

    public static int getCameraNotificationShownCount() {
        return prefs().getInt("camera_noti_shown_count", 0);
    }

    public static void setCameraNotificationShownCount(int count) {
        prefs().edit().putInt("camera_noti_shown_count", count).commit();
    }
}

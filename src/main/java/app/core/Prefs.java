/*
 * Static accessors over AppPrefs' global preferences for home's delayed-load count, the rating
 * dialog's state and timing, the result-page and feedback flags, and a once-a-day limit shared by
 * three notification kinds. Several getters return fixed values instead of stored ones, and the
 * rate dialog's show count is kept by AppPrefs itself.
 */
package app.core;

import android.content.SharedPreferences;
import android.text.format.DateUtils;

/** Home's, the rating dialog's and the notifications' counters, in the "global_config" preferences. */
public final class Prefs {
    /**
     * Fetched again on each call instead of being cached, so every access uses whatever AppPrefs
     * returns at that moment.
     */
    private static SharedPreferences prefs() {
        return AppPrefs.getGlobalPrefs();
    }

    public static int getDelayLoadCount() {
        return prefs().getInt("delay_load_count", 0);
    }

    public static void setDelayLoadCount(int count) {
        prefs().edit().putInt("delay_load_count", count).apply();
    }

    public static void setRateDisliked(boolean disliked) {
        prefs().edit().putBoolean("rate_disliked", disliked).apply();
    }

    /** A user who disliked the app is not asked to rate again. */
    public static boolean isRateDisabled() {
        return prefs().getBoolean("rate_disliked", false);
    }

    public static boolean isRateEnabled() {
        // Fixed at true and independent of isRateDisabled, so a caller that needs the dislike
        // check must also call that method.
        return true;
    }

    public static int getMaxRateCount() {
        return 3;
    }

    public static int getRateDialogShowCount() {
        return AppPrefs.getRcShowCount();
    }

    public static void setRateDialogShowCount(int count) {
        AppPrefs.setRcShowCount(count);
    }

    public static void setRateDialogLastShowTime(long time) {
        prefs().edit().putLong("rate_dialog_last_show_time", time).apply();
    }

    public static long getLastRateTime() {
        return prefs().getLong("last_rate_time", 0);
    }

    public static void setLastRateTime(long time) {
        prefs().edit().putLong("last_rate_time", time).apply();
    }

    public static long getFirstRateIntervalHours() {
        // Hour intervals fixed in code. Compare them with getLastRateTime, which reads 0 when
        // nothing has been stored.
        return 24;
    }

    public static long getRateIntervalHours() {
        return 72;
    }

    public static void markResultPageShown() {
        prefs().edit().putBoolean("result_page_shown", true).apply();
    }

    public static void markFeedbackShown() {
        prefs().edit().putBoolean("feedback_shown", true).apply();
    }

    public static boolean canShowFilterNotification() {
        // All three notification kinds share one timestamp, so showing any one of them blocks all
        // three for the rest of that day.
        return canShowNotification();
    }

    public static boolean canShowMakeupNotification() {
        return canShowNotification();
    }

    public static boolean canShowStickerNotification() {
        return canShowNotification();
    }

    /** At most one deeplink notification a day. */
    private static boolean canShowNotification() {
        // A time never set reads 0, which is not today, so the first notification is allowed. The
        // check goes by calendar day in the device's time zone, so one shown at 23:59 allows
        // another at 00:00.
        return !DateUtils.isToday(prefs().getLong("notification_last_show_time", 0));
    }

    public static void onNotificationShown() {
        // Must be called after each shown notification, or canShowNotification keeps returning
        // true.
        prefs().edit().putLong("notification_last_show_time", System.currentTimeMillis()).apply();
    }
}

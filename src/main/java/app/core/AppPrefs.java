/*
 * Static accessors over two SharedPreferences files opened through MainApplication on every call:
 * "global_config" holds flags, counters, tokens and version data, and the device-info file holds
 * cached device values that AndroidIdHook reads and writes. Most setters use apply(), but the
 * access token, its expiry and device info use commit(). handlePackageVersionChange compares the
 * stored package version with the current one, runs first-install setup through AppInitializer,
 * and records when an update happened. Several getters only combine or alias other keys, such as
 * the rate and organ-user checks.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.idl.face.license.License;
import com.torvavel.photoart.comics.MainApplication;

public class AppPrefs {
    /**
     * These key names are public, static and not final, so assigning one at runtime redirects all
     * later reads and writes that use it.
     */
    public static String accessTokenExpireKey = "k_acc_tk_e_t";
    public static String accessTokenKey = "k_acc_tk";
    public static String androidIdKey = "androidId";
    /**
     * Name of a second preferences file, separate from global_config, used only by
     * getDeviceInfoValue and saveDeviceInfo.
     */
    public static String deviceInfoPrefsName = "device_info_config";
    public static String subscriberIdKey = "SubscriberId";

    public static void setStag(Context context, String str) {
        getGlobalPrefs().edit().putString("stag", str).apply();
    }

    /**
     * Only the first recorded time is kept, and later calls leave an existing active_time
     * untouched.
     */
    public static void setActiveTimeIfAbsent(Context context, long j) {
        SharedPreferences prefs = getGlobalPrefs();
        if (!prefs.contains("active_time")) {
            prefs.edit().putLong("active_time", j).apply();
        }
    }

    public static void markShortCutCreated() {
        getGlobalPrefs().edit().putBoolean("creat_short_cut", true).apply();
    }

    public static void setStickerStoreCache(String str) {
        getGlobalPrefs().edit().putString("STICKER_STORE_CACHE", str).apply();
    }

    /**
     * commit() blocks until the write reaches disk and reports its outcome, whereas most setters
     * here use the asynchronous apply().
     */
    public static void setAccessToken(String str) {
        getGlobalPrefs().edit().putString(accessTokenKey, str).commit();
    }

    public static void setAccessTokenExpireTime(Long l) {
        getGlobalPrefs().edit().putLong(accessTokenExpireKey, l.longValue()).commit();
    }

    public static void setAddWatermark(boolean z) {
        getGlobalPrefs().edit().putBoolean("is_add_watermark", z).apply();
    }

    public static void setRr(String str) {
        SharedPreferences.Editor edit = getGlobalPrefs().edit();
        edit.putString("rr", str);
        edit.apply();
    }

    public static void setUserState(int i) {
        getGlobalPrefs().edit().putInt("user_state", i).apply();
    }

    public static void setAlarmNotifyLastShowTime(long j) {
        getGlobalPrefs().edit().putLong("alarm_notify_lastshow_time", j).apply();
    }

    /**
     * Reads the current count, which defaults to 0 when absent, and stores it plus one, so a
     * stored 2 becomes 3.
     */
    public static void incrementAlarmNotifyShowNum() {
        SharedPreferences prefs = getGlobalPrefs();
        prefs.edit().putInt("alarm_notify_show_num", prefs.getInt("alarm_notify_show_num", 0) + 1).apply();
    }

    /**
     * The key is the decimal text of the int, so setFlag(5) stores true under "5". Flags can only
     * be set to true here, and getFlag reads the same key with false as its default.
     */
    public static void setFlag(int i) {
        getGlobalPrefs().edit().putBoolean(String.valueOf(i), true).apply();
    }

    public static void setConfirmConceal(boolean z) {
        getGlobalPrefs().edit().putBoolean("confirm_conceal", z).apply();
    }

    public static void setVersionCode(int i) {
        getGlobalPrefs().edit().putInt("_version_code", i).apply();
    }

    public static void setOrganUser(boolean z) {
        getGlobalPrefs().edit().putBoolean("organ_user", z).apply();
    }

    public static void setRcShowCount(int i) {
        SharedPreferences.Editor edit = getGlobalPrefs().edit();
        edit.putInt("rc_show_count", i);
        edit.apply();
    }

    // Stores the current package version; returns true when an update from an older version is detected.
    public static boolean handlePackageVersionChange() {
        SharedPreferences prefs = getGlobalPrefs();
        int i = prefs.getInt("key_cur_pkg_ver", -1);
        // A stored -1 means no version was ever written. This fresh-install branch records the
        // current version and install time, runs AppInitializer's setup and completion steps, and
        // returns false.
        if (i == -1) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("key_cur_pkg_ver", 100001);
            editor.putLong("key_install_time", System.currentTimeMillis());
            editor.apply();
            AppInitializer.setupFirstInstall(MainApplication.getInstance());
            AppInitializer.completeFirstInstall(MainApplication.getInstance());
        } else if (100001 != i) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("key_cur_pkg_ver", 100001);
            editor.putInt("key_old_pkg_ver", i);
            editor.putLong("key_update_time", System.currentTimeMillis());
            editor.apply();
            if (i < 739) {
                License.getInstance().deleteErrorLicense(MainApplication.getInstance());
            }
            return true;
        }
        return false;
    }

    public static String getAccessToken() {
        return getGlobalPrefs().getString(accessTokenKey, "");
    }

    public static long getAccessTokenExpireTime() {
        return getGlobalPrefs().getLong(accessTokenExpireKey, 0);
    }

    public static boolean isAddWatermark() {
        return getGlobalPrefs().getBoolean("is_add_watermark", false);
    }

    public static long getAlarmNotifyLastShowTime() {
        return getGlobalPrefs().getLong("alarm_notify_lastshow_time", 0);
    }

    public static int getAlarmNotifyShowNum() {
        return getGlobalPrefs().getInt("alarm_notify_show_num", 0);
    }

    public static boolean getFlag(int i) {
        return getGlobalPrefs().getBoolean(String.valueOf(i), false);
    }

    public static String getChannel() {
        return getGlobalPrefs().getString("cl_chan", null);
    }

    public static boolean isClOrganUser() {
        return getGlobalPrefs().getBoolean("cl_organ_user", true);
    }

    public static boolean isConfirmConceal() {
        return getGlobalPrefs().getBoolean("confirm_conceal", false);
    }

    /**
     * Until setActiveTimeIfAbsent has stored a value, each call returns the current time, so the
     * result changes on every read.
     */
    public static long getActiveTime() {
        return getGlobalPrefs().getLong("active_time", System.currentTimeMillis());
    }

    public static long getInstallTime() {
        return getGlobalPrefs().getLong("key_install_time", 0);
    }

    public static int getVersionCode(int i) {
        return getGlobalPrefs().getInt("_version_code", i);
    }

    public static boolean isOrganUser() {
        return getGlobalPrefs().getBoolean("organ_user", true);
    }

    public static int getRcShowCount() {
        return getGlobalPrefs().getInt("rc_show_count", 0);
    }

    public static android.content.SharedPreferences getGlobalPrefs() {
        // Mode 0 is Context.MODE_PRIVATE. The file is looked up again on every call instead of
        // being held in a field.
        return MainApplication.getInstance().getSharedPreferences("global_config", 0);
    }

    public static String getStag(Context context) {
        return getGlobalPrefs().getString("stag", null);
    }

    public static String getStickerStoreCache() {
        return getGlobalPrefs().getString("STICKER_STORE_CACHE", "");
    }

    /**
     * Returns an empty string for a missing key, which AndroidIdHook treats as "not cached yet".
     */
    public static String getDeviceInfoValue(String str) {
        return MainApplication.getInstance().getSharedPreferences(deviceInfoPrefsName, 0).getString(str, "");
    }

    public static boolean isCreatShortCut() {
        return getGlobalPrefs().getBoolean("creat_short_cut", false);
    }

    /**
     * Only the update branch of handlePackageVersionChange writes key_old_pkg_ver. This therefore
     * stays true on every launch after a fresh install, until the first version change is
     * recorded.
     */
    public static boolean isFirstLaunch() {
        return getGlobalPrefs().getInt("key_old_pkg_ver", -1) == -1;
    }

    /**
     * cl_organ_user overrides organ_user whenever the key exists, even when it holds false. Both
     * keys default to true when absent.
     */
    public static boolean isOrganUserEffective() {
        if (getGlobalPrefs().contains("cl_organ_user")) {
            return isClOrganUser();
        }
        return isOrganUser();
    }

    public static boolean isRcHasClick() {
        return getGlobalPrefs().getBoolean("rc_has_click", false);
    }

    /**
     * The rate getters are aliases for the rc_show_count and rc_has_click entries.
     */
    public static int getRateShowCount() {
        return getRcShowCount();
    }

    public static boolean isRateDone() {
        return isRcHasClick();
    }

    /** Until the rating dialog has shown once, the first (shorter) interval applies. */
    public static boolean isFirstRatePeriod() {
        return getRcShowCount() == 0;
    }

    public static void saveDeviceInfo(String str, String str2) {
        // commit() writes synchronously, so a freshly fetched ID is on disk before the hook
        // returns it.
        MainApplication.getInstance().getSharedPreferences(deviceInfoPrefsName, 0).edit().putString(str, str2).commit();
    }
}

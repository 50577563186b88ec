/*
 * Reads and writes filter-download and notification settings in the private SharedPreferences file
 * "filter_dl_config". Getters fall back to fixed defaults, and setters write with apply(), so the
 * disk write happens in the background while reads in the same process see the new value at once.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvavel.photoart.comics.MainApplication;

public class FilterConfig {
    /**
     * Assigned once by the static initializer below; every accessor reads or writes through it.
     */
    public static SharedPreferences prefs = null;

    public static String notifySwitchKey = "notify_switch";
    public static String notifyIntervalKey = "notify_inter_time";     //通知间隔
    public static String notifyNoDayNumKey = "notify_no_day_num";

    public static boolean notifySwitchDefault = true;
    public static int notifyIntervalDefault = 24;
    public static int notifyNoDayNumDefault = 1;

    /**
     * Per-filter keys are built by appending the selection number: selection 3 gives
     * "filter_finish3" and "filter_new_tag3".
     */
    public static String filterFinishKey = "filter_finish";    //加后缀表示哪个滤镜下的

    public static String filterFinishSeqKey = "filter_finish_seq";
    public static String filterNewTagKey = "filter_new_tag";   //加后缀表示哪个滤镜下的
    public static String filterShowNumKey = "filter_show_num";     //表示第几次显示
    public static String filterNotiShowTimeKey = "filter_noti_showtime";   //每次发notification的时间。

    public static String filterNotiShowDayKey = "filter_noti_show_day";
    public static String filterNotiShowTimesDayKey = "filter_noti_show_times_day"; //天内，notification弹出次数

    public static String filterCameraRedpointShownKey = "filter_camera_redpoint_show";  //前台相机button上的红原点是否显示过

    static {
        // Runs when the class is first used, so MainApplication.getInstance() must already return
        // a context at that point, or every accessor fails.
        prefs = MainApplication.getInstance().getSharedPreferences("filter_dl_config", Context.MODE_PRIVATE);
    }

    public static boolean isCameraRedpointShown(){
        return prefs.getBoolean(filterCameraRedpointShownKey, false);
    }

    public static boolean isFilterFinished(int selection) {
        return prefs.getBoolean(filterFinishKey + selection, false);
    }

    public static String getFilterFinishSeq() {
        return prefs.getString(filterFinishSeqKey, "");
    }

    public static boolean isFilterNewTag(int selection) {
        // Defaults to true, so a filter counts as new until clearFilterNewTag writes false for it.
        return prefs.getBoolean(filterNewTagKey + selection, true);
    }

    public static long getNotiShowTime() {
        // 0 means no notification time has been stored yet.
        return prefs.getLong(filterNotiShowTimeKey, 0);
    }

    public static int getNotiNoDayNum() {
        return prefs.getInt(notifyNoDayNumKey, notifyNoDayNumDefault);
    }

    public static int getNotifyInterval(){
        return prefs.getInt(notifyIntervalKey, notifyIntervalDefault);
    }

    public static boolean isNotifySwitchOn() {
        return prefs.getBoolean(notifySwitchKey, notifySwitchDefault);
    }

    public static int getFilterShowNum() {
        // -1 means no show count has been stored yet.
        return prefs.getInt(filterShowNumKey, -1);
    }

    public static int getNotiShowDay() {
        return prefs.getInt(filterNotiShowDayKey, 0);
    }

    public static int getNotiShowTimesDay() {
        return prefs.getInt(filterNotiShowTimesDayKey, 0);
    }

    public static void setCameraRedpointShown(boolean isShown){
        prefs.edit().putBoolean(filterCameraRedpointShownKey, isShown).apply();
    }

    public static void setFilterFinished(int selection) {
        prefs.edit().putBoolean(filterFinishKey + selection, true).apply();
    }

    public static void setFilterFinishSeq(String listIndex) {
        prefs.edit().putString(filterFinishSeqKey, listIndex).apply();
    }

    public static void clearFilterNewTag(int selection) {
        prefs.edit().putBoolean(filterNewTagKey + selection, false).apply();
    }

    public static void setNotiShowTime(long curTime){
        prefs.edit().putLong(filterNotiShowTimeKey, curTime).apply();
    }

    public static void setFilterShowNum(int filterShowNum) {
        prefs.edit().putInt(filterShowNumKey, filterShowNum).apply();
    }

    public static void setNotiShowDay(int notiShowDay) {
        prefs.edit().putInt(filterNotiShowDayKey, notiShowDay).apply();
    }

    public static void setNotiShowTimesDay(int notiShowTimesDay) {
        prefs.edit().putInt(filterNotiShowTimesDayKey, notiShowTimesDay).apply();
    }
}

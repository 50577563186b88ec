/*
 * init copies the display size into ScreenMetrics once, and the getters read it back either from
 * that cache or, when given an activity, from its window.
 */
package app.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import app.core.ScreenMetrics;

/** Screen size helpers; the cached size lives in ScreenMetrics. */
public class ActivityUtils {

    public static void init(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        ScreenMetrics.screenWidth = dm.widthPixels;
        ScreenMetrics.screenHeight = dm.heightPixels;
    }

    public static int getScreenWidth() {
        return ScreenMetrics.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenMetrics.getScreenHeight();
    }

    public static int getScreenWidth(Activity activity) {
        return ScreenMetrics.getWindowWidth(activity);
    }

    /**
     * Reads the default display on every call instead of the height cached by init.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}

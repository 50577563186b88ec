package app.core;

import android.app.Activity;

import app.makeup.ScreenUtil;

/** Screen measurements an activity's layout works from. */
public class LayoutUtils {

    /** Reads the screen size and the visible frame of the activity into ScreenUtil. */
    public static void measure(Activity activity) {
        ScreenUtil.initScreenMetrics(activity);
        ScreenUtil.initVisibleFrame(activity);
    }

    /** Re-reads the sizes before an editor tool lays out its bars. */
    public static void resetLayout(Activity activity) {
        measure(activity);
        ScreenMetrics.screenWidth = ScreenUtil.screenWidth;
        ScreenMetrics.screenHeight = ScreenUtil.screenHeight;
    }
}

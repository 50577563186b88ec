/*
 * Caches the default display's pixel width and height in static fields, filling both on the first
 * getter call that finds a non-positive value.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenMetrics {
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static int getScreenHeight() {
        if (screenHeight <= 0) {
            loadScreenSize();
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        if (screenWidth <= 0) {
            loadScreenSize();
        }
        return screenWidth;
    }

    /**
     * Unlike the cached getters, this reads the activity's display fresh on every call.
     */
    public static int getWindowWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static void loadScreenSize() {
        // Needs DialogFactory.getContext() to return a usable context. Both fields are set from
        // one metrics read and are not refreshed afterwards, so they keep the size seen at first
        // load.
        WindowManager wm = (WindowManager) DialogFactory.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }


}

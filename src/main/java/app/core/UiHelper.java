/*
 * Static helpers for a full-screen camera screen. initialize stores the display size in pixels,
 * and screenWidth and screenHeight stay 0 until it runs.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/** Window style of the full-screen camera screen. */
public final class UiHelper {
    public static int screenWidth;
    public static int screenHeight;

    private UiHelper() {
    }

    public static void initialize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static void applyWindowStyle(Activity activity) {
        // FLAG_FULLSCREEN hides the status bar for this window.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void applyStatusBarStyle(Activity activity) {
        // These layout flags let the content draw under the status bar, and the transparent colour
        // set next lets it show through.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}

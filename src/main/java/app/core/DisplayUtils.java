/*
 * Static helpers: getScreenWidth defers to ScreenUtils with a context, the display sizes read the
 * system metrics without one, and getDpScale returns Lottie's dp scale factor.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;

import com.airbnb.lottie.utils.Utils;

/** Screen sizes and the display's dp scale, over ScreenUtils and Lottie's Utils. */
public class DisplayUtils {
    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getDisplayWidth() {
        // Uses Resources.getSystem(), so no Context is needed; the width is in pixels.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static float getDpScale() {
        return Utils.dpScale();
    }
}

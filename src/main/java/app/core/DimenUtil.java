/*
 * Reads the screen size once, when the class is first loaded, from the system display metrics.
 */
package app.core;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Screen size in pixels and pixel rounding. */
public final class DimenUtil {
    public static final int screenWidth;
    public static final int screenHeight;

    static {
        // Resources.getSystem() needs no Context; the values stay as first read even if the
        // display changes later.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    private DimenUtil() {
    }

    public static int toInt(float px) {
        // Rounds half up: 2.5 gives 3 and -2.5 gives -2.
        return Math.round(px);
    }
}

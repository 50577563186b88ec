/*
 * Two separate tap timers, 500 ms for isFastClick and 300 ms for isFastDoubleClick. Each call
 * stores its time even when it reports a fast tap, so a steady burst of quick taps keeps being
 * dropped.
 */
package app.core;

import android.os.SystemClock;

/** Drops a tap that follows the previous one too closely. */
public final class ClickUtils {
    /**
     * Half of Long.MIN_VALUE keeps now minus it from overflowing, so the first tap is never fast.
     */
    private static long lastClickTime = Long.MIN_VALUE / 2;
    private static long lastDoubleClickTime = Long.MIN_VALUE / 2;

    private ClickUtils() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastDoubleClickTime < 300;
        lastDoubleClickTime = now;
        return fast;
    }
}

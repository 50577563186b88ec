package app.core;

import android.os.SystemClock;

/** Drops a tap that comes less than half a second after the previous accepted one. */
public final class ClickGuard {
    private static final long INTERVAL_MS = 500;
    private static long lastClick;

    private ClickGuard() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < INTERVAL_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }
}

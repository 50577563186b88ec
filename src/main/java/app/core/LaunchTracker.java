/*
 * Singleton that counts app launches in private shared preferences and holds an install duration
 * supplied from outside.
 */
package app.core;

import android.content.Context;

/** Counts launches and keeps the time since install, for the analytics SDK (not part of this build). */
public final class LaunchTracker {
    private static final LaunchTracker INSTANCE = new LaunchTracker();
    /**
     * Kept in memory only; it reads 0 until setInstallDuration is called.
     */
    private long installDuration;
    private int launchCount;

    public static LaunchTracker getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean debug) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("launch_tracker", Context.MODE_PRIVATE);
        // Each init call adds one to the stored count, so the first run reads 0 and stores 1, and
        // two calls in one launch count twice.
        launchCount = prefs.getInt("launch_count", 0) + 1;
        // apply writes in the background; launchCount already holds the new value for
        // getLaunchCount.
        prefs.edit().putInt("launch_count", launchCount).apply();
    }

    public void setInstallDuration(long millis) {
        installDuration = millis;
    }

    public long getInstallDuration() {
        return installDuration;
    }

    public int getLaunchCount() {
        return launchCount;
    }
}

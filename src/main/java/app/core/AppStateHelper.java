/*
 * Keeps, in static fields, the activities reported as resumed and not yet destroyed, along with
 * the one resumed most recently.
 */
package app.core;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/** Tracks whether home is alive, so a notification can route past the splash. */
public final class AppStateHelper {
    private static final Set<Activity> liveHomes = new HashSet<>();
    private static Activity resumedHome;

    public static void onActivityResumed(Activity activity) {
        liveHomes.add(activity);
        resumedHome = activity;
    }

    public static void onActivityPaused(Activity activity) {
        // Cleared only when the paused activity is the one resumed last.
        if (resumedHome == activity) {
            resumedHome = null;
        }
    }

    public static void onActivityDestroyed(Activity activity) {
        liveHomes.remove(activity);
        onActivityPaused(activity);
    }

    public static boolean isLoggedIn() {
        // True while any activity passed to onActivityResumed has not yet been passed to
        // onActivityDestroyed.
        return !liveHomes.isEmpty();
    }
}

/*
 * Starts an activity only when the starting one exists and is not finishing;
 * ActivityNotFoundException is printed and swallowed, and other exceptions reach the caller.
 */
package core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Starts a screen from an activity, ignoring a missing one.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    public static void startActivity(Activity activity, Intent intent) {
        if (activity == null || activity.isFinishing()) return;
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

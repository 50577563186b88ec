/*
 * Static pass-throughs to AndroidX's ActivityCompat that forward each argument unchanged.
 */
package app.core;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** Runtime permission requests, through AndroidX's ActivityCompat. */
public class PermissionCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The user's answer arrives later in the activity's onRequestPermissionsResult, carrying
        // this same requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}

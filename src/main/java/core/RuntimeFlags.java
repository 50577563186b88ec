/*
 * One flag, set at class load: is the API level 14 or newer?
 */
package core;

import android.os.Build;

/** Platform level checks. */
public final class RuntimeFlags {
    public static final boolean atLeastIcs = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    private RuntimeFlags() {
    }
}

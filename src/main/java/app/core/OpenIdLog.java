package app.core;

import android.util.Log;

/**
 * Log switch of the OAID lookup: on when the "FunOpenIDSdk" tag is loggable at DEBUG.
 */
public final class OpenIdLog {
    public static boolean isLoggable() {
        return Log.isLoggable("FunOpenIDSdk", Log.DEBUG);
    }
}

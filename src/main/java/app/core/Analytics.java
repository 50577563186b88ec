package app.core;

import android.content.Context;

import org.json.JSONObject;

/** Event logging with a context at hand; goes through Analytics2. */
public final class Analytics {
    public static void logEvent(Context context, String key, JSONObject value) {
        Analytics2.init(context);
        Analytics2.logEvent(key, value);
    }

    private Analytics() {
    }
}

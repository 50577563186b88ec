package app.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The report module: its settings (the context its counters are kept in, the debug switch), and
 * its events, which go to the app's event tracker (AnalyticsHelper).
 */
public final class ReportSdk {
    public static Settings settings;

    /** Sends the event with its time ("time", ms) added to the extra values (may be null). */
    public static void reportEvent(String event, long time, JSONObject extra) {
        JSONObject data = extra != null ? extra : new JSONObject();
        try {
            data.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsHelper.sendJsonEvent(settings != null ? settings.getContext() : null, event, data);
    }

    public static final class Settings {
        public final Context context;
        public final boolean debug;

        public Settings(Context context, boolean debug) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.debug = debug;
        }

        public Context getContext() {
            return context;
        }

        public boolean isDebug() {
            return debug;
        }
    }
}

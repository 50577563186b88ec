/*
 * Every logging entry point ends in record(), which writes one info line per event. The many log,
 * report, track and onEvent variants differ only in name and in whether the value is a string or a
 * JSONObject turned into text. setSource and its three aliases store the launch source in a static
 * field, and record appends it as src=N to every later line while it is non-zero. getInstance
 * lazily makes a single instance that carries no state; the calls that take a context only make
 * sure it exists.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Event recorder of the app: each event is written to the log under the tag "Analytics2" as
 * "key value"; no event leaves the device. The launch source (2 = opened from a notification or
 * deep link) is kept and tagged on the events that follow.
 */
public class Analytics2 {
    public static final String TAG = "Analytics2";

    private static Analytics2 instance;
    /**
     * The default of 0 means no source has been set, and no tag is added.
     */
    private static int launchSource;

    public static Analytics2 getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics2();
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public static void setContext(Context context) {
        getInstance(context);
    }

    public static void setReferrer(Context context, String value) {
        getInstance(context);
        record("referrer", value);
    }

    public static void setSource(int source) {
        // The source is stored before recording, so the launch_source line is tagged too:
        // setSource(2) logs "launch_source 2 src=2".
        launchSource = source;
        record("launch_source", String.valueOf(source));
    }

    public static void setLaunchSource(int source) {
        setSource(source);
    }

    public static void send(int source) {
        setSource(source);
    }

    public static void dispatch(int source) {
        setSource(source);
    }

    public static void logPageShow(int page) {
        record("page_show", String.valueOf(page));
    }

    public static void logEvent(String key, String value) {
        record(key, value);
    }

    public static void logEvent(String key, JSONObject value) {
        // String.valueOf turns a null object into the text "null" instead of failing.
        record(key, String.valueOf(value));
    }

    public static void logJsonEvent(String key, JSONObject value) {
        logEvent(key, value);
    }

    public static void logJson(String key, JSONObject value) {
        logEvent(key, value);
    }

    public static void reportJson(String key, JSONObject value) {
        logEvent(key, value);
    }

    public static void onJsonEvent(String key, JSONObject value) {
        logEvent(key, value);
    }

    public static void track(String key, JSONObject value) {
        logEvent(key, value);
    }

    public static void onEvent(String key, JSONObject value) {
        logEvent(key, value);
    }

    public static void onEvent(String key, String value) {
        record(key, value);
    }

    public static void reportEvent(String key, JSONObject value) {
        logEvent(key, value);
    }

    public static void reportEvent(String key, String value) {
        record(key, value);
    }

    public static void logValue(String key, String value) {
        record(key, value);
    }

    public static void logKeyValue(String key, String value) {
        record(key, value);
    }

    public static void logLabeledEvent(String key, String value) {
        record(key, value);
    }

    public static void logSessionEvent(String key, String value) {
        record(key, value);
    }

    public static void logSourceEvent(String key, String value) {
        record(key, value);
    }

    public static void logPriorityEvent(String key, String value) {
        record(key, value);
    }

    public static void logScroll(String key, String value) {
        record(key, value);
    }

    public static void logClick(String key, String value) {
        record(key, value);
    }

    public static void logAction(String key, String value) {
        record(key, value);
    }

    public static void logCount(String key, String value) {
        record(key, value);
    }

    public static void reportAction(String key, String value) {
        record(key, value);
    }

    public static void reportScroll(String key, String value) {
        record(key, value);
    }

    private static void record(String key, String value) {
        // After setSource(2), logClick("save", "ok") writes "save ok src=2"; with the source at 0
        // it writes "save ok".
        Log.i(TAG, key + " " + value + (launchSource != 0 ? " src=" + launchSource : ""));
    }
}

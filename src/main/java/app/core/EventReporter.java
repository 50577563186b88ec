package app.core;

import org.json.JSONObject;

import java.util.Map;

/** The workflows' analytics events (reportType: 1 fun, 2 um, 3 all). */
public interface EventReporter {
    void reportJson(String category, JSONObject value);

    void reportEvent(String event, Map<String, String> targetHeaders, int reportType);

    void reportError(Throwable t);

    void log(String tag, String content);
}

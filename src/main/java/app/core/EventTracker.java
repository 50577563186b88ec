/*
 * Receives analytics events: named events with string parameters and an int flag, JSON events, and
 * key/value stats.
 */
package app.core;

import org.json.JSONObject;

import java.util.Map;

/**
 * Where AnalyticsHelper sends its events (DialogFactory.getTracker()).
 */
public interface EventTracker {
    void reportEvent(String eventName, Map<String, String> params, int flag);

    void sendJsonEvent(String eventName, JSONObject data);

    void reportStat(String key, String value);
}

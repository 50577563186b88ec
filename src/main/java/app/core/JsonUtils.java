/*
 * Static helpers over org.json: two read a nested object or array stored under a key of a parsed
 * model, and one builds a JSONArray from a String array.
 */
package app.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;

/** Reads the data part of the store's answers and writes string arrays. */
public final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * getJSONObject throws JSONException when the key is absent or its value is not an object, so
     * callers get an exception, never null.
     */
    public static JSONObject getObject(JSONObject model, String key) throws JSONException, GeneralSecurityException {
        return model.getJSONObject(key);
    }

    public static JSONArray getArray(JSONObject model, String key) throws JSONException, GeneralSecurityException {
        return model.getJSONArray(key);
    }

    public static JSONArray toJsonArray(String[] values) {
        JSONArray array = new JSONArray();
        // A null array yields an empty JSONArray instead of failing.
        if (values != null) {
            for (String v : values) {
                array.put(v);
            }
        }
        return array;
    }
}

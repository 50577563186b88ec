package app.core;

import org.json.JSONObject;

/**
 * The stored start-up configuration of the report module, kept as its JSON.
 */
public class InitConfig {
    public final JSONObject json;

    public InitConfig(JSONObject json) {
        this.json = json;
    }

    public static InitConfig fromJson(JSONObject json) {
        return new InitConfig(json);
    }
}

/*
 * Keeps the two pay-page product configs as strings in a single shared instance; load() copies
 * them from the app_config preferences.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/** The cloud config values the app reads: the pay page's product configs. */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    /**
     * Both stay empty until load() runs, and they are also empty when the preferences hold no
     * value.
     */
    private String primaryConfig = "";
    private String secondaryConfig = "";

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        primaryConfig = prefs.getString("primary_config", "");
        secondaryConfig = prefs.getString("secondary_config", "");
    }

    public String getPrimaryConfig() {
        return primaryConfig;
    }

    public String getSecondaryConfig() {
        return secondaryConfig;
    }
}

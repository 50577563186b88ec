package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The cloud-config/report SDK's entry. Its service isn't part of this build, so nothing here goes
 * to the network: it keeps the config and gives the install a stable client id.
 */
public final class CloudSdk {
    private static Config config;

    public static class Config {
        public Context context;
        public boolean verboseLog;
        public boolean testServer;
        public String environment;
        public boolean debug;
        public String reportHost;
        public String apiHost;
    }

    public static void init(Config cfg) {
        config = cfg;
    }

    public static Config getConfig() {
        return config;
    }

    /** A random id made on first use and kept for the install. */
    public static synchronized String getClientId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("cloud_sdk", Context.MODE_PRIVATE);
        String id = prefs.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", id).commit();
        }
        return id;
    }
}

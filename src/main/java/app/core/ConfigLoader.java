package app.core;

import com.torvavel.photoart.comics.MainApplication;

/** Loads the last cloud config kept on the device into AppConfig (the config service isn't part of this build). */
public final class ConfigLoader {
    private static final ConfigLoader INSTANCE = new ConfigLoader();

    public static ConfigLoader getInstance() {
        return INSTANCE;
    }

    public void load() {
        AppConfig.getInstance().load(MainApplication.getInstance());
    }
}

package app.core;

import android.content.Context;

/** First-install setup: records the install channel and the first active time. */
public final class AppInitializer {
    public static void setupFirstInstall(Context context) {
        String channel = ChannelReader.getChannel(context);
        if (channel != null) {
            AppPrefs.getGlobalPrefs().edit().putString("cl_chan", channel).apply();
        }
    }

    public static void completeFirstInstall(Context context) {
        AppPrefs.setActiveTimeIfAbsent(context, System.currentTimeMillis());
    }
}

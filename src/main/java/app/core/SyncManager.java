package app.core;

import android.content.Context;

/** Starts the cloud sync of the SDK, which isn't part of this build: it records the start only. */
public final class SyncManager {
    private static final SyncManager INSTANCE = new SyncManager();
    private boolean started;

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}

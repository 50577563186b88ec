package app.core;

import android.database.ContentObserver;

/**
 * Reads the id again when the vivo id provider reports a change.
 */
public class VivoIdObserver extends ContentObserver {
    public final VivoIdClient client;
    public final int type;
    public final String pkg;

    public VivoIdObserver(VivoIdClient client, int type, String pkg) {
        super(null);
        this.client = client;
        this.type = type;
        this.pkg = pkg;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (client != null) {
            client.queryId(type, pkg);
        }
    }
}

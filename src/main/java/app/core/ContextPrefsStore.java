package app.core;

import android.content.Context;

/**
 * A store of settings bound to a context.
 */
public class ContextPrefsStore implements PrefsStore {
    public final Context context;

    public ContextPrefsStore(Context context) {
        this.context = context;
    }
}

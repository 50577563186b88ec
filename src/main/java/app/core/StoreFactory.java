/*
 * Creates PrefsStore instances: one form takes no arguments, and the other is bound to a given
 * Context.
 */
package app.core;

import android.content.Context;

public class StoreFactory {
    public static PrefsStore createDefaultStore() {
        return new SharedPrefsStore();
    }

    public static PrefsStore createContextStore(Context context) {
        return new ContextPrefsStore(context);
    }
}

/*
 * Base for actions bound to an Android Context that subclasses name, run and report as available
 * or not.
 */
package app.core;

import android.content.Context;

public abstract class ContextTask {
    public Context context;

    public abstract String getName();
    public abstract void execute();
    public abstract boolean isAvailable();

    public ContextTask(Context context) {
        this.context = context;
    }
}

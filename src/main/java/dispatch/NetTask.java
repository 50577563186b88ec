package dispatch;

import android.content.Context;

import app.core.HttpTask;
import app.core.TaskListener;

/**
 * A network job run on the dispatcher's thread: performs one HttpTask and reports to its listener.
 */
public abstract class NetTask implements Runnable {
    public final Context context;
    public final HttpTask task;
    public final TaskListener listener;

    public NetTask(Context context, HttpTask task, TaskListener listener) {
        this.context = context;
        this.task = task;
        this.listener = listener;
    }
}

package app.core;

import android.content.Context;

import dispatch.NetTask;

/** Fetches a task's URL (into its path when set) and reports the body. */
public class RequestTask extends NetTask {
    public RequestTask(Context context, HttpTask task, TaskListener listener) {
        super(context, task, listener);
    }

    @Override
    public void run() {
        byte[] data = task.execute(null, listener, context);
        if (listener != null) {
            listener.onComplete(context, task, data);
        }
    }
}

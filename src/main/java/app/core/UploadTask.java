/*
 * Runs an HttpTask with the given body on whichever thread calls run, then passes the result to
 * the listener.
 */
package app.core;

import android.content.Context;

import dispatch.NetTask;

/** Posts data to a task's URL and reports the answer. */
public class UploadTask extends NetTask {
    public final byte[] data;

    public UploadTask(Context context, byte[] data, HttpTask task, TaskListener listener) {
        super(context, task, listener);
        this.data = data;
    }

    @Override
    public void run() {
        // A null body is sent as zero bytes. The listener is passed to execute even when it is
        // null.
        byte[] result = task.execute(data == null ? new byte[0] : data, listener, context);
        if (listener != null) {
            listener.onComplete(context, task, result);
        }
    }
}

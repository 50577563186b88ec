package app.core;

import android.content.Context;

/**
 * Progress and completion of an HttpTask. onComplete gets the body, or null on failure (the
 * task's statusCode then tells why).
 */
public interface TaskListener {
    void onProgress(Context context, HttpTask response, long percent);

    void onComplete(Context context, HttpTask response, byte[] data);

    void onRefresh(Context context, HttpTask response, long refreshPercent);
}

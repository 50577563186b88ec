/*
 * Handler that holds its target only weakly, so queued messages do not keep the target alive. A
 * message that arrives after the target has been collected is dropped, and handleResult runs only
 * with a live target.
 */
package app.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {
  public WeakReference<T> ref;

  public WeakHandler(T tmp) {
    // The no-argument Handler constructor binds to the Looper of the thread that creates it.
    super();
    ref = new WeakReference<T>(tmp);
  }

  @Override
  public void handleMessage(Message msg) {
    T target = ref.get();
    if (target == null) return;

    handleResult(target, msg);
  }

  public abstract void handleResult(T tmp, Message msg);
}

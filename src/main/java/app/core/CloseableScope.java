package app.core;

import java.io.Closeable;

import kotlin.coroutines.CoroutineContext;

/**
 * Lets a coroutine context be closed like a resource; closing cancels its job.
 */
public final class CloseableScope implements Closeable, CoroutineHolder {
    public final CoroutineContext context;

    @Override
    public void close() {
        // cancel the context's job with the default arguments (no cause)
        Jobs.cancel(getCoroutineContext(), null, 1, null);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.context;
    }

    public CloseableScope(CoroutineContext context) {
        this.context = context;
    }
}

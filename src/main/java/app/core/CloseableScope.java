/*
 * Exposes a coroutine context as a CoroutineScope that is also Closeable, so closing it cancels
 * the Job in that context and, with it, the coroutines started from this scope.
 */
package app.core;

import java.io.Closeable;
import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

public final class CloseableScope implements Closeable, CoroutineScope {
    public final CoroutineContext context;

    @Override
    public void close() {
        // cancel the context's job with the default arguments (no cause)
        JobKt.cancel(getCoroutineContext(), (CancellationException) null);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.context;
    }

    public CloseableScope(CoroutineContext context) {
        this.context = context;
    }
}

/*
 * Helpers for Kotlin Result values: throwOnFailure rethrows the exception stored in a failure, and
 * failure wraps a throwable in one.
 */
package app.core;

import kotlin.Result;

public final class ResultKt {
    public static final void throwOnFailure(Object obj) {
        // Any value other than a Result.Failure means success, and the call returns quietly.
        if (!(obj instanceof Result.Failure)) {
            return;
        }
        throw ResultKt.<RuntimeException>sneakyThrow(((Result.Failure) obj).exception);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        // The generic cast is erased at runtime, so checked exceptions pass through unchanged
        // without a throws clause at the call site.
        throw (T) th;
    }

    public static final Object failure(Throwable th) {
        return new Result.Failure(th);
    }
}

/*
 * Generic predicate that tests a non-null value against an options object.
 */
package app.core;

import androidx.annotation.NonNull;

public interface Matcher<R> {
    interface Options {
    }

    boolean matches(@NonNull R value, @NonNull Options options);
}

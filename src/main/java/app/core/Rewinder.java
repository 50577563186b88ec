package app.core;

import androidx.annotation.NonNull;

/**
 * Gives back data (e.g. a stream or buffer) reset to its start, so it can be read again.
 */
public interface Rewinder<T> {
    @NonNull
    T get() throws java.io.IOException;

    void release();

    interface Factory<T> {
        @NonNull
        Rewinder<T> create(@NonNull T data);

        @NonNull
        Class<T> getType();
    }
}

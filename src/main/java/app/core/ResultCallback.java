package app.core;

/**
 * Result of an asynchronous job: the value, or a failure (a request's error code and message, or
 * the exception of a local job).
 */
public interface ResultCallback<T> extends RequestListener<T> {
    @Override
    default void onError(int code, String message) {
        onFailure(code, message);
    }

    default void onFailure(int code, String message) {
    }

    default void onFailure(Throwable t) {
    }
}

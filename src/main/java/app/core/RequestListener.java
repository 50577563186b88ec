package app.core;

/**
 * Outcome of a web request: the parsed body, or an error code with its message.
 */
public interface RequestListener<T> {
    void onSuccess(T response);

    void onError(int code, String message);
}

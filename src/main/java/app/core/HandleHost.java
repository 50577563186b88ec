package app.core;

/**
 * A cancellable operation; an attached callback runs when it is cancelled.
 */
public interface HandleHost<T> {
    void attach(HandleCallback callback);
}

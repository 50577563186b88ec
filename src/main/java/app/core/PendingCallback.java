package app.core;

/** Work home waits on, cancelled when home stops. */
public interface PendingCallback {
    void cancel();
}

package app.core;

/**
 * Disposes its handle when the operation it is attached to is cancelled.
 */
public final class HandleCallback {
    public final Handle handle;

    public HandleCallback(Handle handle) {
        this.handle = handle;
    }

    public void invoke(Throwable cause) {
        handle.dispose();
    }
}

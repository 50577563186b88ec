/*
 * Attaches a Handle to a HandleHost after wrapping it in a HandleCallback.
 */
package app.core;

public final class SubscribeKt {
    public static final void attachHandle(HandleHost<?> host, Handle handle) {
        host.attach(new HandleCallback(handle));
    }
}

/*
 * Running it sets a shared volatile flag to true, visible across threads.
 */
package app.core;

public final class EnabledHolder implements Runnable {
    public static volatile boolean enabled;

    @Override
    public void run() {
        enabled = true;
    }
}

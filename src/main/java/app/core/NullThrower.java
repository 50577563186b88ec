/*
 * Both methods throw a NullPointerException, which is what throw null does.
 */
package app.core;

public final class NullThrower {
    public final void abortFirst() {
        throw null;
    }

    public final void abortSecond() {
        throw null;
    }
}

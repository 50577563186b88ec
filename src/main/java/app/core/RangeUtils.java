/*
 * Caps an int at a maximum: coerceAtMost(7, 5) gives 5, and coerceAtMost(3, 5) gives 3.
 */
package app.core;

public final class RangeUtils {
    public static int coerceAtMost(int value, int max) {
        return Math.min(value, max);
    }
}

/*
 * A closed integer range with step 1, built on Kotlin's IntProgression, where first > last means
 * empty. equals and hashCode treat every empty range as the same value, whatever its bounds. EMPTY
 * (1..0) is the shared empty instance, reached through Companion.getEMPTY.
 */
package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression {
    public static final Companion Companion = new Companion(null);
    /**
     * Empty because first 1 is greater than last 0.
     */
    public static final IntRange EMPTY = new IntRange(1, 0);

    public static final class Companion {
        public Companion() {
        }

        public final IntRange getEMPTY() {
            return IntRange.access$getEMPTY$cp();
        }

        /**
         * This overload takes Kotlin's default-argument marker and just calls the no-argument
         * constructor.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * The step is fixed at 1.
     */
    public IntRange(int i, int i2) {
        super(i, i2, 1);
    }

    public static final IntRange access$getEMPTY$cp() {
        return EMPTY;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            // Any two empty ranges are equal, so 5..2 equals 1..0; otherwise both bounds must
            // match.
            if (!isEmpty() || !((IntRange) obj).isEmpty()) {
                int first = getFirst();
                IntProgression other = (IntRange) obj;
                if (first != other.getFirst() || getLast() != other.getLast()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public Integer getLastBoxed() {
        return Integer.valueOf(getLast());
    }

    public Integer getFirstBoxed() {
        return Integer.valueOf(getFirst());
    }

    @Override
    public int hashCode() {
        if (isEmpty()) {
            // Every empty range hashes to -1, which keeps hashCode consistent with equals; 2..5
            // hashes to 2*31+5 = 67.
            return -1;
        }
        return (getFirst() * 31) + getLast();
    }

    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public String toString() {
        // Prints the raw bounds even when the range is empty, for example "1..0".
        return getFirst() + ".." + getLast();
    }
}

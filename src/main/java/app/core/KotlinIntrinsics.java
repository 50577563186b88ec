/*
 * Static forwards to kotlin.jvm.internal.Intrinsics: two names for the parameter null check, one
 * for the expression-value null check, and a null-tolerant equality.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

/** Null checks of Kotlin-compiled code, joined to the Kotlin standard library's Intrinsics. */
public final class KotlinIntrinsics {
    private KotlinIntrinsics() {
    }

    public static void checkParameterNotNull(Object value, String name) {
        // Throws when value is null, with the given parameter name in the message.
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkValueNotNull(Object value, String expression) {
        // expression names the call whose result was null in the error message.
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static boolean areEqual(Object first, Object second) {
        // True when both are null; otherwise compares with first.equals(second).
        return Intrinsics.areEqual(first, second);
    }
}

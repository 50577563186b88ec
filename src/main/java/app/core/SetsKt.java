/*
 * Creates an immutable single-element set through Collections.singleton.
 */
package app.core;

import java.util.Collections;
import java.util.Set;

public class SetsKt {
    public static final <T> Set<T> setOf(T obj) {
        return Collections.singleton(obj);
    }
}

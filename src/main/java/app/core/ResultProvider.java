/*
 * Marker interface that ties three parameter types to a Kotlin Function returning R; it declares
 * no method of its own.
 */
package app.core;

public interface ResultProvider<P1, P2, P3, R> extends kotlin.Function<R> {
}

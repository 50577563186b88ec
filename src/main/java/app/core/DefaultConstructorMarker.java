package app.core;

/** Marker parameter of the synthetic constructors of Kotlin-compiled classes; never instantiated. */
public final class DefaultConstructorMarker {
    private DefaultConstructorMarker() {
    }
}

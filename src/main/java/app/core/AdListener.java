package app.core;

/** Events of an AdLoader's ad. */
public interface AdListener {
    default void onLoaded() {
    }

    default void onClosed() {
    }
}

package app.core;

/** Called when the title bar's back button is tapped. */
public interface TitleBarCallback {
    void call();
}

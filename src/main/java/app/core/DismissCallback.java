package app.core;

/** Called when a dialog is closed through its button. */
public interface DismissCallback {
    void onDismissed();
}

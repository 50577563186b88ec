package app.core;

/** Called when a dialog is cancelled (back key or outside touch). */
public interface CancelCallback {
    void onCancelled();
}

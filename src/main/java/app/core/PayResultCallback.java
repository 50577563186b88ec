package app.core;

/** Gets the outcome of a payment: true once the user has paid. */
public interface PayResultCallback {
    void onResult(boolean success);
}

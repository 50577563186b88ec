package app.core;

/** Home's VIP mark pays for nothing in particular, so its result needs no action. */
public class DefaultPayCallback implements PayCallback {
    @Override
    public void onResult(boolean success) {
    }
}

package app.core;

/** Home's pay callback; a PayResultCallback under the name home uses. */
public interface PayCallback extends PayResultCallback {
}

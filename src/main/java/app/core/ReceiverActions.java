/*
 * Builds the period broadcast action from the package name. ACTION_PERIOD and PERIOD_ACTION are
 * two names for the same string.
 */
package app.core;

/** Broadcast actions of the app's receivers. */
public final class ReceiverActions {
    public static final String PACKAGE_NAME = "com.smoother.slimming.eyelid.autobeauty";
    public static final String ACTION_PERIOD = PACKAGE_NAME + ".action.PERIOD";
    public static final String PERIOD_ACTION = ACTION_PERIOD;
}

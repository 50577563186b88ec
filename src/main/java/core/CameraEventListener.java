/*
 * Implementers supply only the four countdown methods, and the default DelayTimeListener methods
 * forward each delay (three, five, ten, off) to its match, so code that calls the
 * DelayTimeListener side reaches them.
 */
package core;

import app.core.DelayTimeListener;

/** The camera page's countdown events; the DelayTimer states map onto them. */
public interface CameraEventListener extends DelayTimeListener {
    void onCountdownThreeSelected();

    void onCountdownFiveSelected();

    void onCountdownTenSelected();

    void onCountdownOff();

    @Override
    default void onDelayThree() {
        onCountdownThreeSelected();
    }

    @Override
    default void onDelayFive() {
        onCountdownFiveSelected();
    }

    @Override
    default void onDelayTen() {
        onCountdownTenSelected();
    }

    @Override
    default void onDelayOff() {
        onCountdownOff();
    }
}

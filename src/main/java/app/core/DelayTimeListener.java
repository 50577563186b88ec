package app.core;

/** Told by DelayTimer which countdown delay is now chosen. */
public interface DelayTimeListener {
    void onDelayThree();

    void onDelayFive();

    void onDelayTen();

    void onDelayOff();
}

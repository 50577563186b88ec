package app.core;

/** Drops taps that come too soon after the last one; see ClickUtils. */
public final class ClickThrottle {
    public static boolean isFastClick() {
        return ClickUtils.isFastClick();
    }

    private ClickThrottle() {
    }
}

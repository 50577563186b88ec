package app.core;

/** Device screen size, read through ScreenMetrics. */
public class DeviceUtils {
    public static int getScreenHeight() {
        return ScreenMetrics.getScreenHeight();
    }
}

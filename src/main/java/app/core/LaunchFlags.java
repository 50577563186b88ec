package app.core;

/** Whether the camera was opened from a launch shortcut (false when home opens it). */
public final class LaunchFlags {
    private static boolean flag;

    public static void setFlag(boolean value) {
        flag = value;
    }

    public static boolean getFlag() {
        return flag;
    }
}

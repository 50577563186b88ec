package com.torvavel.camera.util;

/**
 * Per-device camera quirks. No device-specific table ships, so every device takes the defaults:
 * no preset orientation, sensors not mounted opposite, not legacy, no orientation offset.
 */
public final class CameraAttrs {
    /** Preset preview orientation in degrees, or -1 when the device has none. */
    public static int presetOrientation = -1;
    public static boolean frontOpposite = false;
    public static boolean backOpposite = false;
    public static boolean legacyDevice = false;
    public static int orientationOffset = 0;

    public static boolean hasPresetOrientation() {
        return presetOrientation != -1;
    }

    public static boolean isLegacyDevice() {
        return legacyDevice;
    }

    public static int getOrientationOffset() {
        return orientationOffset;
    }

    private CameraAttrs() {
    }
}

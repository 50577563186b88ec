package com.zalratec.motionstickerlib.display;

/**
 * Rotation of the camera frame relative to the display.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}

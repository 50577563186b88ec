package app.core;

import app.makeup.ScreenUtil;

/** The device's screen metrics, as app.makeup.ScreenUtil measures them. */
public final class DeviceInfo extends ScreenUtil {
}

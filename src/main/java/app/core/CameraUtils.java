package app.core;

/** Another name of core.CameraUtils, kept for its callers. */
public class CameraUtils extends core.CameraUtils {
}

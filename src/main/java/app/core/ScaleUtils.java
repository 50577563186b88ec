package app.core;

import com.airbnb.lottie.utils.Utils;

/** Screen density scale for animation drawing, from Lottie. */
public final class ScaleUtils {
    private ScaleUtils() {
    }

    public static float dpScale() {
        return Utils.dpScale();
    }
}

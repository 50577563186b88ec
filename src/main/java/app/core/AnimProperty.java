package app.core;

import android.graphics.ColorFilter;

import com.airbnb.lottie.LottieProperty;

/** Keys of the layer properties a value callback can override. */
public final class AnimProperty {
    public static final ColorFilter COLOR_FILTER = LottieProperty.COLOR_FILTER;
    public static final Object IMAGE = new Object();

    private AnimProperty() {
    }
}

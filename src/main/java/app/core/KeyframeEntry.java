package app.core;

import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.value.Keyframe;

/**
 * One keyframe of an app.core animation: Lottie's Keyframe (start/end value and frame, interpolator).
 */
public class KeyframeEntry<T> extends Keyframe<T> {
    public KeyframeEntry(T value) {
        super(value);
    }

    public KeyframeEntry(LottieComposition composition, T startValue, T endValue, Interpolator interpolator,
                         float startFrame, Float endFrame) {
        super(composition, startValue, endValue, interpolator, startFrame, endFrame);
    }
}

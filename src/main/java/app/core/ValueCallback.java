package app.core;

import com.airbnb.lottie.value.LottieValueCallback;

/** Overrides an animated value: Lottie's value callback, under the name the app.core animations use. */
public class ValueCallback<T> extends LottieValueCallback<T> {
    public ValueCallback() {
    }

    public ValueCallback(T value) {
        super(value);
    }

    /** The callback's value for a keyframe at the given progress, or null to keep the keyframe's own. */
    public T resolveValue(float startFrame, Float endFrame, T startValue, T endValue,
                          float keyframeProgress, float linearKeyframeProgress, float overallProgress) {
        return getValueInternal(startFrame, endFrame == null ? startFrame : endFrame, startValue, endValue,
                linearKeyframeProgress, keyframeProgress, overallProgress);
    }
}

/*
 * Computes the animated float for a keyframe at local progress f: both end values must exist, a
 * set value callback may supply the result, and otherwise start and end are blended linearly.
 */
package app.core;

import com.airbnb.lottie.utils.MiscUtils;

import java.util.List;

/**
 * Plays float keyframes, interpolating linearly inside each keyframe; a value callback may override.
 */
public class FloatValueAnimation extends KeyframeAnimation<Float> {
    public FloatValueAnimation(List<KeyframeEntry<Float>> keyframes) {
        super(keyframes);
    }

    @Override
    public Float getKeyframeValue(KeyframeEntry<Float> keyframe, float f) {
        Float start = keyframe.startValue;
        Float end = keyframe.endValue;
        if (start == null || end == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        ValueCallback<Float> callback = this.valueCallback;
        if (callback != null) {
            Float value = callback.resolveValue(keyframe.startFrame, keyframe.endFrame, start, end, f, getLinearKeyframeProgress(), getProgress());
            // A null from the callback falls back to the linear value: start 0, end 10 and f 0.3
            // give 3.
            if (value != null) {
                return value;
            }
        }
        return MiscUtils.lerp(start, end, f);
    }
}

/*
 * Integer keyframe animation: each keyframe's start and end values are blended by progress, unless
 * a value callback supplies its own result.
 */
package app.core;

import com.airbnb.lottie.utils.MiscUtils;

import java.util.List;

public class IntegerKeyframeAnimation extends KeyframeAnimation<Integer> {
    public IntegerKeyframeAnimation(List<KeyframeEntry<Integer>> list) {
        super(list);
    }

    public int getIntValue() {
        return interpolateValue(getCurrentKeyframe(), getInterpolatedProgress());
    }

    public int interpolateValue(KeyframeEntry<Integer> keyframe, float f) {
        Integer num;
        Integer num2 = keyframe.startValue;
        // Both ends of the keyframe must be set, or interpolation throws IllegalStateException.
        if (num2 == null || (num = keyframe.endValue) == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        int intValue = num2.intValue();
        int intValue2 = num.intValue();
        ValueCallback<Integer> callback = this.valueCallback;
        // The callback gets the frame range, both end values and three progress measures. A null
        // reply falls back to the default interpolation.
        if (callback != null) {
            Integer num3 = callback.resolveValue(keyframe.startFrame, keyframe.endFrame, Integer.valueOf(intValue), Integer.valueOf(intValue2), f, getLinearKeyframeProgress(), getProgress());
            if (num3 != null) {
                return num3.intValue();
            }
        }
        // Progress is clamped to [0, 1] before the linear blend. For example, 10 to 20 at 0.25
        // gives 12.5, truncated to 12, and a progress of 1.3 gives 20.
        return MiscUtils.lerp(intValue, intValue2, MiscUtils.clamp(f, 0.0f, 1.0f));
    }

    @Override
    public Integer getKeyframeValue(KeyframeEntry<Integer> keyframe, float f) {
        return Integer.valueOf(interpolateValue(keyframe, f));
    }
}

/*
 * Keyframe animation over Float values that delegates interpolation to a FloatValueAnimation built
 * from its keyframes. The no-argument form starts from a fixed initial value of 0.
 */
package app.core;

import java.util.List;

public class FloatKeyframeAnimation extends BaseKeyframeAnimation<Float, Float> {
    public FloatKeyframeAnimation() {
        super(Float.valueOf(0.0f));
    }

    @Override
    public KeyframeAnimationBase<Float, Float> createAnimation() {
        // A new FloatValueAnimation is created on every call, each one sharing the same keyframes
        // list.
        return new FloatValueAnimation(this.keyframes);
    }

    public FloatKeyframeAnimation(List<KeyframeEntry<Float>> list) {
        super(list);
    }
}

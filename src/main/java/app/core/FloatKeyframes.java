package app.core;

import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/** Parsed keyframes of one property, as Lottie's AnimatableFloatValue. */
public class FloatKeyframes extends AnimatableFloatValue {
    public FloatKeyframes(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }
}

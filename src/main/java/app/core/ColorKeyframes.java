package app.core;

import com.airbnb.lottie.model.animatable.AnimatableColorValue;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/** Parsed keyframes of one property, as Lottie's AnimatableColorValue. */
public class ColorKeyframes extends AnimatableColorValue {
    public ColorKeyframes(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }
}

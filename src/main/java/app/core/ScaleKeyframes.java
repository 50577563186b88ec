package app.core;

import com.airbnb.lottie.value.ScaleXY;
import com.airbnb.lottie.model.animatable.AnimatableScaleValue;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/** Parsed keyframes of one property, as Lottie's AnimatableScaleValue. */
public class ScaleKeyframes extends AnimatableScaleValue {
    public ScaleKeyframes(List<Keyframe<ScaleXY>> keyframes) {
        super(keyframes);
    }
}

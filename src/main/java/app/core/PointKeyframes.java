package app.core;

import android.graphics.PointF;

import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/** Parsed keyframes of one property, as Lottie's AnimatablePointValue. */
public class PointKeyframes extends AnimatablePointValue {
    public PointKeyframes(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }
}

package app.core;

import android.graphics.PointF;

import com.airbnb.lottie.model.animatable.AnimatablePathValue;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/** Parsed keyframes of one property, as Lottie's AnimatablePathValue. */
public class PathKeyframes extends AnimatablePathValue {
    public PathKeyframes(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }
}

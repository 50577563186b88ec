package app.core;

import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.model.animatable.AnimatableShapeValue;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/** Parsed keyframes of one property, as Lottie's AnimatableShapeValue. */
public class VectorKeyframes extends AnimatableShapeValue {
    public VectorKeyframes(List<Keyframe<ShapeData>> keyframes) {
        super(keyframes);
    }
}

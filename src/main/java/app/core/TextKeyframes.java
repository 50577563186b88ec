package app.core;

import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.model.animatable.AnimatableTextFrame;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/** Parsed keyframes of one property, as Lottie's AnimatableTextFrame. */
public class TextKeyframes extends AnimatableTextFrame {
    public TextKeyframes(List<Keyframe<DocumentData>> keyframes) {
        super(keyframes);
    }
}

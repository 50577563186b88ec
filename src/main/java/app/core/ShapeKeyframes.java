package app.core;

import android.graphics.Path;

import com.airbnb.lottie.model.content.ShapeData;

import java.util.List;

/**
 * The keyframes of an animated outline; its animation gives the outline as a Path.
 */
public class ShapeKeyframes extends BaseKeyframeAnimation<ShapeData, Path> {
    public ShapeKeyframes(List<KeyframeEntry<ShapeData>> keyframes) {
        super(keyframes);
    }

    @Override
    public KeyframeAnimationBase<ShapeData, Path> createAnimation() {
        return new ShapeValueAnimation(this.keyframes);
    }
}

/*
 * Turns outline keyframes into a Path for each frame by blending the keyframe's start and end
 * shapes. The same ShapeData and Path objects are reused, so every call returns one Path that the
 * next call overwrites.
 */
package app.core;

import android.graphics.Path;

import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.utils.MiscUtils;

import java.util.List;

/**
 * Plays outline keyframes: the outline between a keyframe's start and end shapes, as a Path.
 */
public class ShapeValueAnimation extends KeyframeAnimationBase<ShapeData, Path> {
    public final ShapeData tempShapeData = new ShapeData();
    public final Path tempPath = new Path();

    public ShapeValueAnimation(List<KeyframeEntry<ShapeData>> keyframes) {
        super(keyframes);
    }

    @Override
    public Path getKeyframeValue(KeyframeEntry<ShapeData> keyframe, float keyframeProgress) {
        // A keyframe without an end shape blends its start shape with itself, which holds the
        // outline still.
        ShapeData end = keyframe.endValue != null ? keyframe.endValue : keyframe.startValue;
        tempShapeData.interpolateBetween(keyframe.startValue, end, keyframeProgress);
        MiscUtils.getPathFromData(tempShapeData, tempPath);
        return tempPath;
    }
}

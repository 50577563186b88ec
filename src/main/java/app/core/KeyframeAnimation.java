package app.core;

import java.util.List;

/**
 * A keyframe animation whose keyframe values are also its output values.
 */
public abstract class KeyframeAnimation<T> extends KeyframeAnimationBase<T, T> {
    public KeyframeAnimation(List<KeyframeEntry<T>> keyframes) {
        super(keyframes);
    }
}

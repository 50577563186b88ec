package app.core;

import java.util.Collections;
import java.util.List;

/**
 * The keyframes of one animated property; createAnimation gives the animation that plays them.
 */
public abstract class BaseKeyframeAnimation<V, O> {
    public final List<KeyframeEntry<V>> keyframes;

    public BaseKeyframeAnimation(V value) {
        this(Collections.singletonList(new KeyframeEntry<>(value)));
    }

    public BaseKeyframeAnimation(List<KeyframeEntry<V>> keyframes) {
        this.keyframes = keyframes;
    }

    public abstract KeyframeAnimationBase<V, O> createAnimation();
}

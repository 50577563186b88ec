/*
 * An animation without keyframes whose value always comes from its value callback. The callback
 * receives the current progress, with null start and end values.
 */
package app.core;

import java.util.Collections;

/** An animation whose value comes only from a value callback. */
public class CallbackAnimation<K, A> extends KeyframeAnimationBase<K, A> {
    public CallbackAnimation(ValueCallback<A> callback) {
        super(Collections.<KeyframeEntry<K>>emptyList());
        setValueCallback(callback);
    }

    @Override
    public A getKeyframeValue(KeyframeEntry<K> keyframe, float keyframeProgress) {
        return getValue();
    }

    @Override
    public A getValue() {
        float progress = getProgress();
        return valueCallback.resolveValue(0f, 0f, null, null, progress, progress, progress);
    }
}

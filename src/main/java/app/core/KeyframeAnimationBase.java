/*
 * Holds a keyframe list and a progress clamped to 0..1; a changed progress notifies listeners, and
 * getValue picks the keyframe covering that progress, rescales the progress to 0..1 inside it,
 * applies its interpolator and passes both to the subclass's getKeyframeValue.
 */
package app.core;

import java.util.List;

/**
 * Plays a list of keyframes over progress 0..1: finds the keyframe at the current progress and
 * asks the subclass for the value inside it.
 */
public abstract class KeyframeAnimationBase<K, A> extends ValueAnimation<K, A> {
    public final List<? extends KeyframeEntry<K>> keyframes;
    public ValueCallback<A> valueCallback;
    private float progress;

    public KeyframeAnimationBase(List<? extends KeyframeEntry<K>> keyframes) {
        this.keyframes = keyframes;
    }

    public abstract A getKeyframeValue(KeyframeEntry<K> keyframe, float keyframeProgress);

    public void setProgress(float progress) {
        // Out-of-range input is clamped, e.g. 1.3 becomes 1 and -0.2 becomes 0.
        progress = Math.max(0f, Math.min(1f, progress));
        // Listeners fire only on a real change, so setting the same progress twice notifies once.
        if (progress != this.progress) {
            this.progress = progress;
            notifyListeners();
        }
    }

    public float getProgress() {
        return progress;
    }

    public void setValueCallback(ValueCallback<A> callback) {
        valueCallback = callback;
    }

    public KeyframeEntry<K> getCurrentKeyframe() {
        // Scans from the last keyframe down to index 1 for the first start at or below the
        // progress; with starts 0, 0.4, 0.7 and progress 0.5 it returns index 1, and anything
        // below the second start falls back to index 0.
        for (int i = keyframes.size() - 1; i > 0; i--) {
            if (progress >= keyframes.get(i).getStartProgress()) {
                return keyframes.get(i);
            }
        }
        return keyframes.get(0);
    }

    /** Progress inside the current keyframe, before its interpolator. */
    public float getLinearKeyframeProgress() {
        KeyframeEntry<K> keyframe = getCurrentKeyframe();
        if (keyframe.isStatic()) {
            return 0f;
        }
        float start = keyframe.getStartProgress(), end = keyframe.getEndProgress();
        // With start 0.4, end 0.8 and progress 0.5 this gives 0.25; a zero-length keyframe returns
        // 0 instead of dividing by zero.
        return end > start ? (progress - start) / (end - start) : 0f;
    }

    public float getInterpolatedProgress() {
        KeyframeEntry<K> keyframe = getCurrentKeyframe();
        // Static keyframes and keyframes without an interpolator use the linear progress
        // unchanged.
        if (keyframe.isStatic() || keyframe.interpolator == null) {
            return getLinearKeyframeProgress();
        }
        return keyframe.interpolator.getInterpolation(getLinearKeyframeProgress());
    }

    @Override
    public A getValue() {
        return getKeyframeValue(getCurrentKeyframe(), getInterpolatedProgress());
    }
}

/*
 * Records each event's masked action, its pointer count and the coordinates of at most its first
 * two pointers, so readers can query the latest touch after the event itself is gone.
 */
package core;

import android.view.MotionEvent;

/** A MotionTracker that copies the action (masked) and up to two pointer positions of each event. */
public class TouchTracker implements MotionTracker {
    private int action;
    private int count;
    private final float[] xs = new float[2];
    private final float[] ys = new float[2];

    @Override
    public void track(MotionEvent event) {
        action = event.getActionMasked();
        count = event.getPointerCount();
        // Only indexes below min(2, count) are refreshed, and getX or getY with index 2 or more
        // throws.
        for (int i = 0; i < Math.min(2, count); i++) {
            xs[i] = event.getX(i);
            ys[i] = event.getY(i);
        }
    }

    @Override
    public int getPointerCount() {
        return count;
    }

    @Override
    public int getAction() {
        return action;
    }

    @Override
    public float getX(int index) {
        return xs[index];
    }

    @Override
    public float getY(int index) {
        return ys[index];
    }
}

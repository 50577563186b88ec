package core;

import android.view.MotionEvent;

/** Keeps the last touch event seen by a face tool: its action and the pointer positions. */
public interface MotionTracker {
    void track(MotionEvent event);

    int getPointerCount();

    int getAction();

    float getX(int index);

    float getY(int index);
}

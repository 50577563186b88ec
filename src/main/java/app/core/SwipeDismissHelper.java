/*
 * Turns touch events into a swipe-to-dismiss gesture for one view at a time. Events go first to
 * shouldInterceptTouchEvent, which tracks the down, the velocity and the touch slop and starts a
 * drag when the callback allows it, and then to processTouchEvent, which moves the view and
 * decides on release. Both dismiss and restore animate for 150 ms and then report through the
 * Callback.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Swipe-to-dismiss for a view: dragging moves it along the axis (0 = horizontal, 1 = vertical)
 * and fades it; released past 40% of its size or flung fast enough it slides out and is
 * dismissed, otherwise it snaps back and is restored.
 */
public class SwipeDismissHelper {

    /**
     * The hooks run in this order: findTouchedView and getDraggedView on the down, canSwipe once
     * the movement passes the slop, onDragStarted, and, after the release animation, onDismissed
     * or onRestored, each followed by onDragEnded.
     */
    public interface Callback {
        View findTouchedView(MotionEvent ev);

        View getDraggedView(View touchedView);

        boolean canSwipe(View child);

        void onDragStarted(View child);

        void onDragEnded(View child);

        void onDismissed(View child);

        void onRestored(View child);

        /** Returns true when it handled the fade itself; otherwise the view's alpha is set. */
        boolean onSwipeProgress(View child, boolean finished, float alpha);
    }

    public static final int X = 0;
    public static final int Y = 1;

    public final int direction;
    public final Callback callback;
    public float density;
    public float minVelocity;
    /**
     * Scales the fling threshold: with density 2, minVelocity is 200 px/s, and a sensitivity of
     * 1.5 raises the speed needed to 300 px/s.
     */
    public float sensitivity = 1.0f;
    public final float touchSlop;
    public VelocityTracker velocityTracker;
    public View touchedView;
    public View draggedView;
    public boolean dragging;
    /**
     * This is the raw pointer position at the down. Once a drag starts it becomes the pointer
     * minus the current offset, so a view already at 30 px with the pointer at 500 gets 470 and
     * does not jump.
     */
    public float initialPos;

    public SwipeDismissHelper(int direction, Callback callback, Context context) {
        this.direction = direction;
        this.callback = callback;
        this.density = context.getResources().getDisplayMetrics().density;
        this.minVelocity = 100 * density;
        this.touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public void setMinVelocity(float minVelocity) {
        this.minVelocity = minVelocity;
    }

    /** Puts the view at rest: no offset, the given alpha. */
    public void attachView(View view, float alpha) {
        if (view == null) {
            return;
        }
        setTranslation(view, 0);
        view.setAlpha(alpha);
    }

    /**
     * Returns whether a drag is in progress. A down resets the state and swaps in a new
     * VelocityTracker. A move starts the drag only when there is a dragged view, the offset from
     * the down exceeds touchSlop and canSwipe agrees.
     */
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                touchedView = callback.findTouchedView(ev);
                draggedView = touchedView == null ? null : callback.getDraggedView(touchedView);
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                initialPos = getPos(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                if (draggedView != null && !dragging && Math.abs(getPos(ev) - initialPos) > touchSlop
                        && callback.canSwipe(draggedView)) {
                    callback.onDragStarted(draggedView);
                    dragging = true;
                    initialPos = getPos(ev) - getTranslation(draggedView);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                touchedView = null;
                draggedView = null;
                break;
        }
        return dragging;
    }

    public boolean processTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // Outside a drag, a down returns true only when a draggable view was found, which
            // needs shouldInterceptTouchEvent to have seen that down first. Other events pass
            // through it so that a drag can start here; if none starts, the method returns false.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN || !shouldInterceptTouchEvent(ev)) {
                return ev.getActionMasked() == MotionEvent.ACTION_DOWN && draggedView != null;
            }
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        final View view = draggedView;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float delta = getPos(ev) - initialPos;
                setTranslation(view, delta);
                updateProgress(view, false, delta);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float velocity = 0;
                if (velocityTracker != null) {
                    // A unit of 1000 gives pixels per second, the same unit as minVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    velocity = direction == X ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
                }
                float translation = getTranslation(view);
                // For a 1000 px wide view, an offset beyond 400 px counts as far enough.
                boolean farEnough = Math.abs(translation) > 0.4f * getSize(view);
                // A fling must also point the same way as the offset, so flinging back toward rest
                // restores the view.
                boolean fastEnough = Math.abs(velocity) > minVelocity * sensitivity
                        && (velocity > 0) == (translation > 0) && translation != 0;
                // A cancel always restores, whatever the distance or speed.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && (farEnough || fastEnough)) {
                    dismiss(view, translation >= 0 ? getSize(view) : -getSize(view));
                } else {
                    restore(view);
                }
                dragging = false;
                touchedView = null;
                draggedView = null;
                break;
        }
        return true;
    }

    /**
     * Cancels any running animation and slides the view to target. At the end, progress is
     * reported as finished with the final offset, and then onDismissed and onDragEnded run in that
     * order.
     */
    public void dismiss(final View view, float target) {
        view.animate().cancel();
        (direction == X ? view.animate().translationX(target) : view.animate().translationY(target))
                .setDuration(150).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        updateProgress(view, true, getTranslation(view));
                        callback.onDismissed(view);
                        callback.onDragEnded(view);
                    }
                }).start();
    }

    /**
     * Works like dismiss but returns to offset 0, so the final alpha is 1 and onRestored is
     * called.
     */
    public void restore(final View view) {
        view.animate().cancel();
        (direction == X ? view.animate().translationX(0) : view.animate().translationY(0))
                .setDuration(150).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        updateProgress(view, true, 0);
                        callback.onRestored(view);
                        callback.onDragEnded(view);
                    }
                }).start();
    }

    public final void updateProgress(View view, boolean finished, float translation) {
        float size = getSize(view);
        // Alpha falls linearly with distance: a size of 400 and an offset of 100 give 0.75, and an
        // offset of the full size or more gives 0. A size of 0 keeps alpha at 1 instead of
        // dividing by zero.
        float alpha = size <= 0 ? 1f : Math.max(0f, Math.min(1f, 1f - Math.abs(translation) / size));
        if (!callback.onSwipeProgress(view, finished, alpha)) {
            view.setAlpha(alpha);
        }
    }

    public final float getPos(MotionEvent ev) {
        // Raw coordinates are screen based, so they do not shift as the view itself is translated.
        return direction == X ? ev.getRawX() : ev.getRawY();
    }

    public final float getTranslation(View view) {
        return direction == X ? view.getTranslationX() : view.getTranslationY();
    }

    public final void setTranslation(View view, float value) {
        if (direction == X) {
            view.setTranslationX(value);
        } else {
            view.setTranslationY(value);
        }
    }

    public final float getSize(View view) {
        return direction == X ? view.getMeasuredWidth() : view.getMeasuredHeight();
    }
}

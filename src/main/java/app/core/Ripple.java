/*
 * Draws a rounded background and a touch ripple for a host view that passes its size, touch events
 * and draw calls to this object. handleTouch records the touch point and the press state, grow
 * animates rippleRadius from zero out to the farthest corner, and draw paints that circle clipped
 * to the rounded rectangle that updateClip builds. The pressed flag is shared with the animator's
 * update listener, which together with handleTouch decides when clear removes the ripple. setSize
 * should come before touches, so grow measures from the real bounds.
 */
package app.core;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Paints a view's rounded background and, from where a finger touches it, a circle of the ripple
 * colour that grows to fill the view; it is gone once the finger has lifted and it has grown.
 */
public class Ripple {
    /**
     * Growth time of the ripple in milliseconds.
     */
    public static final long DURATION = 300L;

    public interface GuideListener {
    }

    public final View view;
    /**
     * The background and the ripple share one paint, so draw sets the colour before each shape.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    /**
     * Rounded-rectangle path that keeps the ripple circle inside the background's corners.
     */
    public final Path clip = new Path();
    public int radius;
    public int backgroundColor;
    public int rippleColor;
    public float touchX;
    public float touchY;
    /**
     * Current circle radius; zero means draw paints no ripple.
     */
    public float rippleRadius;
    public boolean pressed;
    /**
     * The last growth animation, kept so a new touch can cancel it and a lift can check whether it
     * is still running.
     */
    public ValueAnimator animator;
    public GuideListener guideListener;

    public Ripple(View view) {
        this.view = view;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        updateClip();
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        view.invalidate();
    }

    public void setRippleColor(int color) {
        this.rippleColor = color;
        view.invalidate();
    }

    public void setSize(int width, int height) {
        bounds.set(0, 0, width, height);
        updateClip();
    }

    public void setGuideRippleListener(GuideListener listener) {
        this.guideListener = listener;
    }

    /** Clicks are taken while the view is enabled. */
    public boolean canClick() {
        return view.isEnabled();
    }

    public void draw(Canvas canvas) {
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(bounds, radius, radius, paint);
        if (rippleRadius > 0f) {
            // save and restore limit the clip to the ripple circle, so later drawing on the canvas
            // is not cut.
            canvas.save();
            canvas.clipPath(clip);
            paint.setColor(rippleColor);
            canvas.drawCircle(touchX, touchY, rippleRadius, paint);
            canvas.restore();
        }
    }

    public void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                touchX = event.getX();
                touchY = event.getY();
                grow();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                // A lift during growth leaves clearing to the update listener's final frame; a
                // lift after growth clears at once.
                if (animator == null || !animator.isRunning()) {
                    clear();
                }
                break;
            default:
                break;
        }
    }

    public final void grow() {
        if (animator != null) {
            animator.cancel();
        }
        // The larger distance to each pair of edges points at the farthest corner. For a 100 x 40
        // view touched at (30, 10), dx = 70, dy = 30 and the radius ends near 76.2, covering the
        // whole view.
        float dx = Math.max(touchX, bounds.width() - touchX);
        float dy = Math.max(touchY, bounds.height() - touchY);
        animator = ValueAnimator.ofFloat(0f, (float) Math.hypot(dx, dy));
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rippleRadius = (Float) animation.getAnimatedValue();
                view.invalidate();
                // Once grown, the circle stays only while the finger is still down.
                if (animation.getAnimatedFraction() >= 1f && !pressed) {
                    clear();
                }
            }
        });
        animator.start();
    }

    public final void clear() {
        rippleRadius = 0f;
        view.invalidate();
    }

    /**
     * Runs after any change of bounds or radius, since the path keeps the geometry it was built
     * from.
     */
    public final void updateClip() {
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        view.invalidate();
    }
}

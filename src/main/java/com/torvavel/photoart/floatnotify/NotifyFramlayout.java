/*
 * Hosts one content view, given by setViewHolder, and turns swipes on it into calls on a
 * HeadUpActionListener. Touch events go first to the inner SwipeDetector, which watches for a
 * mostly vertical move. Only when it is not swiping do they reach SwipeDismissHelper, which drags
 * the content and reports dismissal or restoration through the Callback methods here.
 * setViewHolder must run before the layout is attached, because onAttachedToWindow hands
 * contentView to the helper. The helper and the detector exist only after that attach.
 */
package com.torvavel.photoart.floatnotify;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.core.SwipeDismissHelper;

public class NotifyFramlayout extends FrameLayout implements SwipeDismissHelper.Callback {

    private HeadUpActionListener mListener;
    private SwipeDismissHelper dragHelper;
    private NotifyFramlayout.SwipeDetector swipeDetector;
    private View contentView;

    public NotifyFramlayout(Context context) {
        super(context);
    }

    public NotifyFramlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyFramlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every child may be swiped; the helper is only ever given contentView.
     */
    @Override
    public boolean canSwipe(View child) {
        return true;
    }

    @Override
    public void onDragStarted(View child) {

    }

    @Override
    public void onDismissed(View child) {
        if (mListener != null) {
            mListener.onSwipeUp();
        }
    }

    @Override
    public void onRestored(View child) {
        // Resets the content view's own alpha to fully opaque when a drag is abandoned.
        contentView.setAlpha(1.0f);
        if (mListener != null) {
            mListener.onSwipeRelease();
        }
    }

    /**
     * Both lookup callbacks ignore the event or the touched view and always return contentView.
     */
    @Override
    public View findTouchedView(MotionEvent ev) {
        return this.contentView;
    }

    @Override
    public boolean onSwipeProgress(View child, boolean finished, float alpha) {
        // Maps the helper's alpha from the range 0..1 to 0..255 on the content background, so 0.5
        // gives 127; the content view must have a background.
        contentView.getBackground().setAlpha((int)( alpha * 255));
        return false;
    }

    @Override
    public void onDragEnded(View child) {

    }

    @Override
    public View getDraggedView(View touchedView) {
        return this.contentView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        // Built on attach rather than in a constructor, so a touch or configuration change that
        // came before attachment would find it null.
        this.dragHelper = new SwipeDismissHelper(0, this, context);
        final float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.swipeDetector = new SwipeDetector(touchSlop);

        dragHelper.setSensitivity(1.0f);
        dragHelper.attachView(this.contentView, 1.0f);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final float density = getResources().getDisplayMetrics().density;
        dragHelper.setDensity(density);
        // The paging touch slop, in pixels, is used as the helper's minimum velocity.
        final float minVel = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
        dragHelper.setMinVelocity(minVel);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mListener != null) {
                mListener.onTouchDown();
            }
        }

        // Short-circuit order: once the detector reports a swipe, neither the drag helper nor the
        // default handling sees that event.
        return swipeDetector.handleTouch(ev) || dragHelper.shouldInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeDetector.handleTouch(event) || dragHelper.processTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setViewHolder(View vh) {
        this.contentView = vh;
    }

    public void setIHeadUpActionListener(HeadUpActionListener ll) {
        mListener = ll;
    }

    public interface HeadUpActionListener {
        void onSwipeUp();

        void onSwipeRelease();

        void onTouchDown();
    }

    class SwipeDetector {
        boolean swiping;
        float downY;
        float downX;
        final float touchSlop;

        SwipeDetector(float touchSlop) {
            this.touchSlop = touchSlop;
        }

        // Stays consumed after a vertical swipe until the next ACTION_DOWN.
        boolean handleTouch(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    swiping = false;
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // A release or cancel that ends a swipe reports onSwipeRelease.
                    if (swiping) {
                        if (mListener != null) {
                            mListener.onSwipeRelease();
                        }
                    } else {
                        swiping = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX, deltaY, absX, absY;
                    deltaY = event.getY() - downY;
                    deltaX = event.getX() - downX;
                    absX = Math.abs(deltaX);
                    absY = Math.abs(deltaY);
                    // A move counts as vertical when its vertical distance exceeds both four times
                    // the horizontal one and the touch slop. With a slop of 24, a move of (5, -30)
                    // qualifies and reports onSwipeUp, while (10, -30) does not, because 40 is not
                    // below 30.
                    if (!swiping && absX * 4 < absY && absY > touchSlop) {
                        if (deltaY < 0 && mListener != null) {
                            mListener.onSwipeUp();
                        }
                        // Also set for downward swipes, which consume the gesture without a
                        // callback.
                        swiping = true;
                    }
                    break;
            }
            return swiping;
        }
    }
}

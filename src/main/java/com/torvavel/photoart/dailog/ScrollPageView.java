/*
 * Provides a horizontal pager that lays its children side by side and scrolls between them one
 * view-width at a time. Touch moves drag the content directly through scrollBy, and on release
 * either a fast fling turns one page or the position snaps to the nearest page, with Scroller
 * animating the move through computeScroll. currentPage is shared by measuring, flinging and
 * scrollToPage, and onMeasure scrolls back to it on every measure pass.
 */
package com.torvavel.photoart.dailog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollPageView extends ViewGroup {
    public float lastTouchX;
    public VelocityTracker velocityTracker;

    public Scroller scroller;
    public int currentPage;
    public int initialPage = 0;

    public PageChangeListener pageListener;
    public int downX = 0;
    public int downY = 0;
    public long downTime = 0;

    public boolean dragging = false;

    public ScrollPageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initScroller(context);
    }

    public ScrollPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initScroller(context);
    }

    /**
     * dx is positive when the finger moves left. Example with a width of 1000 and 3 children: at
     * scrollX 0 a negative dx is refused; at scrollX 2000, the last page, a positive dx is
     * refused; anything between is allowed.
     */
    public final boolean canScroll(int dx) {
        if (getScrollX() <= 0 && dx < 0) {
            return false;
        } else if (getScrollX() < (getChildCount() - 1) * getWidth() || dx <= 0) {
            return true;
        } else {
            return false;
        }
    }

    public final void initScroller(Context context) {
        this.currentPage = this.initialPage;
        this.scroller = new Scroller(context);
    }

    public void snapToNearestPage() {
        int pageWidth = getWidth();
        // Adding half a page rounds to the nearest page. With a width of 1000, scrollX 1400 gives
        // 1900/1000 = page 1 and scrollX 1600 gives 2100/1000 = page 2.
        int page = (getScrollX() + pageWidth / 2) / pageWidth;
        scrollToPage(page, true);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public void scrollToPage(int page, boolean smooth) {

        // The target is clamped to the range of existing children, so out-of-range requests land
        // on the first or last page.
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        if (getScrollX() != (getWidth() * page)) {
            final int delta = getWidth() * page - getScrollX();
            // The animation lasts one millisecond per pixel of distance, so a full 1000 px page
            // takes 1000 ms.
            int duration = Math.abs(delta);
            scroller.startScroll(getScrollX(), 0, delta, 0, duration);
            currentPage = page;
            invalidate();

            // The listener fires only when the view is not already at the target page position.
            if (pageListener != null) {
                pageListener.onPageChanged(currentPage);
            }
        }
    }

    @Override
    public void onLayout(boolean p_Changed, int p_Left, int p_Top, int p_Right, int p_Bottom) {
        // Children are placed left to right from x 0 with their measured widths. GONE children are
        // skipped and take no space.
        if (p_Changed) {
            int pLeft = 0;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    final int childWidth = child.getMeasuredWidth();
                    child.layout(pLeft, 0, pLeft + childWidth, child.getMeasuredHeight());
                    pLeft = pLeft + childWidth;
                }
            }
        }
    }

    @Override
    public void onMeasure(int p_WidthMeasureSpec, int p_HeightMeasureSpec) {
        super.onMeasure(p_WidthMeasureSpec, p_HeightMeasureSpec);
        final int wSpecSize = MeasureSpec.getSize(p_WidthMeasureSpec);
        for (int i = 0, count = getChildCount(); i < count; i++) {
            // Each child gets the parent's own measure specs, so each page can fill the pager's
            // width.
            getChildAt(i).measure(p_WidthMeasureSpec, p_HeightMeasureSpec);
        }

        // Re-applies the current page's offset so the visible page stays in place after a size
        // change or after setCurrentScren.
        scrollTo(currentPage * wSpecSize, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                lastTouchX = event.getX();
                downTime = System.currentTimeMillis();
                downX = (int) event.getX();
                downY = (int) event.getY();

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The offset is the distance since lastTouchX; it is positive when the finger
                // moves left, which scrolls toward later pages.
                int offset = (int) (this.lastTouchX - event.getX());

                if (canScroll(offset)) {
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                    }
                    // While dragging is false, lastTouchX follows each event, so each scrollBy
                    // moves only the step since the previous move.
                    if (!dragging) {
                        this.lastTouchX = event.getX();
                    }
                    scrollBy(offset, 0);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                int velocityX = 0;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // With units of 500 ms, the 500 thresholds below mean 500 px per half second.
                    // Positive x velocity is a rightward swipe, which goes back one page.
                    velocityTracker.computeCurrentVelocity(500);
                    velocityX = (int) velocityTracker.getXVelocity();
                }
                if (velocityX > 500 && currentPage > 0) {
                    scrollToPage(currentPage - 1, false);
                } else if (velocityX < -500 && currentPage < getChildCount() - 1) {
                    scrollToPage(currentPage + 1, false);
                } else {
                    // The snap runs before the tap check, so even a tap realigns a slightly
                    // dragged page.
                    snapToNearestPage();
                    // A short tap near the press point is left unconsumed
                    if ((System.currentTimeMillis() - downTime) < 300
                            && Math.abs(downX - event.getX()) < 50
                            && Math.abs(downY - event.getY()) < 50) {
                        return false;
                    }
                }

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                dragging = false;
                break;
            }
        }
        return true;
    }

    /**
     * Only records the page; the scroll offset changes on the next measure pass, when onMeasure
     * scrolls to it.
     */
    public void setCurrentScren(int p_Screen) {
        this.currentPage = p_Screen;
    }

    public static interface PageChangeListener {
        public void onPageChanged(int p_Page);
    }
}

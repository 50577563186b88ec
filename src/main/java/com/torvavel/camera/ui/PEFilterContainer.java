/*
 * Wraps a horizontal LinearLayout of items, taken from the first child or created, and tracks
 * scrolling as TOUCH_SCROLL, FLING or IDLE. A touch move marks TOUCH_SCROLL. On lift or cancel,
 * scrollCheck polls getScrollX every 50 ms, reporting FLING while the position changes and IDLE
 * once two polls agree. The listener hears each change of state and every IDLE, and scrollToIndex
 * or scrollToCenter can then centre a chosen item. Visibility follows expanded, which setExpanded,
 * show and hide set.
 */
package com.torvavel.camera.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The horizontal strip of filter items. It reports when scrolling stops (IDLE), so the caller can
 * pick the item under the centre, and scrolls items to the centre.
 */
public class PEFilterContainer extends HorizontalScrollView {
    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(ScrollType scrollType);
    }

    /**
     * Poll interval of scrollCheck, in milliseconds.
     */
    private static final long SCROLL_CHECK_DELAY = 50L;

    public LinearLayout linearLayout;
    public Handler handler = new Handler(Looper.getMainLooper());
    public OnScrollStateChangedListener scrollListener;
    public ScrollType scrollType = ScrollType.IDLE;
    /**
     * -1 marks that no position has been recorded since the last lift.
     */
    public int lastScrollX = -1;
    public int defaultIndex;
    public boolean expanded = true;

    public final Runnable scrollCheck = new Runnable() {
        @Override
        public void run() {
            // An unchanged position since the last poll means the scroll has settled; otherwise
            // the new position is stored and the check repeats in 50 ms.
            if (getScrollX() == lastScrollX) {
                setScrollType(ScrollType.IDLE);
            } else {
                lastScrollX = getScrollX();
                setScrollType(ScrollType.FLING);
                handler.postDelayed(this, SCROLL_CHECK_DELAY);
            }
        }
    };

    public PEFilterContainer(Context context) {
        super(context);
    }

    public PEFilterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the strip's own LinearLayout, creating one when the layout gives none. */
    public void init() {
        if (linearLayout != null) {
            return;
        }
        if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
            linearLayout = (LinearLayout) getChildAt(0);
        } else {
            linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(linearLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    public LinearLayout getLinearLayout() {
        init();
        return linearLayout;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.scrollListener = listener;
    }

    public final void setScrollType(ScrollType type) {
        // IDLE always passes this check, so the listener hears every settle, even repeated ones;
        // other states are reported only when they change.
        if (type != scrollType || type == ScrollType.IDLE) {
            scrollType = type;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(type);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                handler.removeCallbacks(scrollCheck);
                // Set directly without notifying the listener, and any pending poll is cancelled
                // so no IDLE fires during a drag.
                scrollType = ScrollType.TOUCH_SCROLL;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the recorded position means the first poll after lift stores the
                // current position and reports FLING; IDLE can come only from a later poll.
                lastScrollX = -1;
                handler.postDelayed(scrollCheck, SCROLL_CHECK_DELAY);
                break;
        }
        return super.onTouchEvent(ev);
    }

    public int getCurrX() {
        return getScrollX();
    }

    /**
     * One item's step minus one pixel: the first child's width (itemWidth before layout) plus
     * spaceWidth, less 1. -1 when the strip is empty.
     */
    public int measureItemSpan(int itemWidth, int spaceWidth) {
        if (getLinearLayout().getChildCount() == 0) {
            return -1;
        }
        int width = getLinearLayout().getChildAt(0).getWidth();
        // Example: a laid-out first child 120 px wide with spaceWidth 10 gives 129; before layout
        // its width is 0, so itemWidth is used instead.
        return (width > 0 ? width : itemWidth) + spaceWidth - 1;
    }

    /** Scrolls so that the child at index sits in the middle of the strip. */
    public void scrollToIndex(int index, boolean smooth) {
        LinearLayout layout = getLinearLayout();
        if (index < 0 || index >= layout.getChildCount()) {
            return;
        }
        View child = layout.getChildAt(index);
        // The child's centre minus half the strip width: a child at left 300 and 100 wide, in a
        // 400 px strip, gives x = 150. Negative values are clamped to 0.
        int x = child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
        if (smooth) {
            smoothScrollTo(Math.max(0, x), 0);
        } else {
            scrollTo(Math.max(0, x), 0);
        }
    }

    public void setDefaultIndex(int index) {
        defaultIndex = index;
    }

    public void scrollToCenter(boolean smooth) {
        scrollToIndex(defaultIndex, smooth);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        setVisibility(expanded ? VISIBLE : GONE);
    }

    public boolean isListShowing() {
        // Both the flag and the actual visibility must agree, since setVisibility can also be
        // called directly.
        return expanded && getVisibility() == VISIBLE;
    }

    /**
     * The animate flag is ignored; show and hide switch visibility at once.
     */
    public void show(boolean animate) {
        setExpanded(true);
    }

    public void hide(boolean animate) {
        setExpanded(false);
    }
}

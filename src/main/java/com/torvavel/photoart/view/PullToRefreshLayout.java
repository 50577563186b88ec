/*
 * Wraps one scrolling child (child 0) and turns a downward drag that starts with that child at its
 * top into a pull. onInterceptTouchEvent records the down point and takes the gesture once it has
 * moved down a quarter of the threshold. onTouchEvent then shifts the child by half the finger
 * travel and, on release, either starts a refresh or snaps back. A release with the list's last
 * row visible asks for more; touchHandled keeps that check in dispatchTouchEvent for gestures the
 * layout never took, so each release asks at most once.
 */
package com.torvavel.photoart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Pull to refresh around a list: pulling the list down from its top past a threshold asks the
 * listener to refresh; reaching the end asks it to load more. refreshFinish closes the pull.
 */
public class PullToRefreshLayout extends FrameLayout {
    /**
     * onLoadMore is not blocked by refreshing, so it can come again on every release that ends
     * with the last row shown.
     */
    public interface RefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private RefreshListener listener;
    /**
     * Recorded on each down in onInterceptTouchEvent; onTouchEvent measures the pull from it.
     */
    private float downY;
    /**
     * True from a successful pull until refreshFinish; while set, onInterceptTouchEvent takes no
     * new pull.
     */
    private boolean refreshing;
    /**
     * Cleared on each down and set once onTouchEvent sees the gesture, so it describes the current
     * gesture only.
     */
    private boolean touchHandled;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * onTouchEvent also calls this when a release falls short, which is what snaps the child back.
     */
    public void refreshFinish(boolean success) {
        refreshing = false;
        View content = getChildAt(0);
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    /**
     * A PullListView judges by its first row's position; any other child counts as at top when it
     * cannot scroll up, and no child counts as at top.
     */
    private boolean contentAtTop() {
        View content = getChildAt(0);
        if (content instanceof PullListView) {
            return ((PullListView) content).isAtTop();
        }
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchHandled = false;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP && !touchHandled) {
            View content = getChildAt(0);
            if (content instanceof ListView) {
                ListView list = (ListView) content;
                // Both values include header rows, and an empty list gives -1 for each, so it also
                // asks for more.
                if (list.getLastVisiblePosition() == list.getCount() - 1 && listener != null) {
                    listener.onLoadMore(this);
                }
            }
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: at density 2 the threshold is 128 px, so the layout takes over after 32 px
            // of downward travel.
            return !refreshing && ev.getY() - downY > threshold() / 4 && contentAtTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchHandled = true;
        View content = getChildAt(0);
        // Upward travel counts as zero, so the child never moves above its rest position.
        float dy = Math.max(0, ev.getY() - downY);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (content != null) {
                    // Example at density 2: a 300 px drag moves the child 150 px, capped to 128.
                    content.setTranslationY(Math.min(dy / 2, threshold()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A refresh needs half the travel to reach the threshold, a 256 px drag at density
                // 2; a cancel counts as a release.
                if (dy / 2 >= threshold() && listener != null && !refreshing) {
                    refreshing = true;
                    listener.onRefresh(this);
                } else {
                    refreshFinish(false);
                }
                if (content instanceof ListView) {
                    ListView list = (ListView) content;
                    if (list.getLastVisiblePosition() == list.getCount() - 1 && listener != null) {
                        listener.onLoadMore(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private float threshold() {
        // 64 dp in pixels.
        return getResources().getDisplayMetrics().density * 64;
    }
}

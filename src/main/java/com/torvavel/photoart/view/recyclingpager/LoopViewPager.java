/*
 * Adds wrap-around at both ends and an off switch to ViewPager's touch scrolling. On release, a
 * left drag from the last page by more than a quarter of the width jumps to page 0, and a right
 * drag from page 0 jumps to the last page; other swipes are left to ViewPager. downX is set in
 * both touch methods because a gesture can begin in either.
 */
package com.torvavel.photoart.view.recyclingpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The banner pager: swiping past the last page comes back to the first and the other way round;
 * swiping can be switched off (a single banner).
 */
public class LoopViewPager extends ViewPager {
    private boolean enableScroll = true;

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        // With scrolling off, the pager neither steals touches from its pages nor handles them.
        return enableScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enableScroll) {
            return false;
        }
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && count > 1) {
            float dx = ev.getX() - downX;
            int slop = getWidth() / 4;
            // Example: width 1080 gives a slop of 270; on the last of 5 pages, a release 300 px to
            // the left calls setCurrentItem(0, true).
            if (getCurrentItem() == count - 1 && dx < -slop) {
                // The pager first ends its own drag with this release before the jump.
                super.onTouchEvent(ev);
                setCurrentItem(0, true);
                return true;
            }
            if (getCurrentItem() == 0 && dx > slop) {
                super.onTouchEvent(ev);
                setCurrentItem(count - 1, true);
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    private float downX;
}

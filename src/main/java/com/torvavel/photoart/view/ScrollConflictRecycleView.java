/*
 * Leaves mostly horizontal drags to child views so that horizontally scrolling content nested in
 * this list can handle them, while other drags go through RecyclerView's usual interception.
 */
package com.torvavel.photoart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 解决RecycleView滚动冲突
 */
public class ScrollConflictRecycleView extends RecyclerView {

    public float lastTouchX = 0;
    public float lastTouchY = 0;

    public ScrollConflictRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollConflictRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        switch (e.getAction()) {
            // Displacement is measured from the ACTION_DOWN point, not the last move: down at
            // (100,100) and a move to (140,120) gives 40 against 20, so the gesture stays with the
            // child. Equal distances fall through to super.
            case MotionEvent.ACTION_MOVE:

                float maxX = x - lastTouchX;
                float maxY = y - lastTouchY;
                if (Math.abs(maxX) > Math.abs(maxY)) {
                    //水平滑动,不拦截
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

}

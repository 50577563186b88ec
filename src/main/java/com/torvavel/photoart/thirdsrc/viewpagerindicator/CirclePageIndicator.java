/*
 * Registers itself as the ViewPager's page listener and passes every event on to an optional
 * second listener. onDraw reads the page count from the pager's adapter on each draw, sizes the
 * dots from the view height and draws the filled dot at the current position. snap decides whether
 * scrolling moves that position or only a completed page selection does.
 */
package com.torvavel.photoart.thirdsrc.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * One dot per page of a ViewPager, the current page's filled. With snap the fill jumps to a page
 * once it is selected; without it the fill follows the scroll.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;
    private boolean snap;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setColor(0x66FFFFFF);
        fillPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so it no longer drives this indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        // Starts on the new pager's current page.
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a pager or adapter, or with no pages, nothing is drawn.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // Dots are half the view height in radius and 3 radii apart. For example, with height 20,
        // width 200 and 4 pages, the radius is 10, the step is 30, left is 55 and the centres are
        // at 55, 85, 115 and 145.
        float radius = getHeight() / 2f;
        float step = radius * 3;
        float left = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, radius, radius, pagePaint);
        }
        // Without snap the fill slides: page 1 at offset 0.5 draws at 1.5, halfway between the
        // second and third dots.
        float position = snap ? currentPage : currentPage + pageOffset;
        canvas.drawCircle(left + position * step, radius, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With snap, scrolling leaves currentPage alone; only onPageSelected moves the fill.
        if (!snap) {
            currentPage = position;
        }
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // Offset reset so the fill sits exactly on the selected dot.
        pageOffset = 0;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The indicator itself ignores the scroll state; it only passes it on.
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}

/*
 * A TextView that paints a Ripple helper's drawing beneath its text and feeds every touch event to
 * it. The constructor reads radius and colors from a styleable array, with the two public color
 * fields as defaults. Unlike the button, it forwards no size changes and does not gate
 * performClick on the ripple.
 */
package com.torvavel.photoart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import app.core.FilterStyleable;
import app.core.Ripple;

public class CommonRippleTextView extends TextView {
    /**
     * Read only as a default during construction; changing it later does not reach the ripple.
     */
    public int backgroundColor = 150994944;
    public int rippleColor = Integer.MIN_VALUE;
    public final Ripple ripple;

    public CommonRippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
        this.ripple = new Ripple(this);
        TypedArray array = context.obtainStyledAttributes(attrs, FilterStyleable.rippleTextViewAttrs);
        // The index order differs from the button's: here 0 is the background and 1 the ripple
        // color, while index 2 is still the radius.
        int size = array.getDimensionPixelSize(2, 0);
        int background = array.getColor(0, this.backgroundColor);
        int color = array.getColor(1, this.rippleColor);
        this.ripple.setRadius(size);
        this.ripple.setBackgroundColor(background);
        this.ripple.setRippleColor(color);
        array.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        this.ripple.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        this.ripple.handleTouch(motionEvent);
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setRippleColor(int rippleColor) {
        this.ripple.setRippleColor(rippleColor);
    }
}

/*
 * A Button that hands ripple drawing and touch tracking to a Ripple helper built in init. XML
 * attributes set the ripple's radius and two colors. Size changes and touch events are forwarded
 * to the helper, and the helper's canClick result can block performClick. The ripple is drawn
 * before the button's own content, so the label is painted on top of it.
 */
package com.torvavel.photoart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import app.core.FilterStyleable;
import app.core.Ripple;

public class CommonRippleButton extends Button {
	/**
	 * Created in init by both constructors, so it is non-null after construction; the other
	 * methods use it without null checks.
	 */
	public Ripple ripple;

	public CommonRippleButton(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		init(paramContext, paramAttributeSet);
	}

	public CommonRippleButton(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		init(paramContext, paramAttributeSet);
	}

	/**
	 * Styleable indexes 2, 1 and 0 give the radius in pixels, the background color and the ripple
	 * color; a missing attribute falls back to radius 0 or to the fixed default colors below.
	 */
	public final void init(Context paramContext, AttributeSet paramAttributeSet) {
		// Keeps onDraw running even when the view has no background, since the ripple is painted
		// there.
		setWillNotDraw(false);
		this.ripple = new Ripple(this);
		TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, FilterStyleable.CommonRippleButton);
		int i = localTypedArray.getDimensionPixelSize(2, 0);
		int j = localTypedArray.getColor(1, 150994944);
		int k = localTypedArray.getColor(0, -2147483648);
		this.ripple.setRadius(i);
		this.ripple.setBackgroundColor(j);
		this.ripple.setRippleColor(k);
		localTypedArray.recycle();
	}

	public void onDraw(Canvas paramCanvas) {
		this.ripple.draw(paramCanvas);
		super.onDraw(paramCanvas);
	}

	public void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
		// Only the new width and height are passed on; the old dimensions are ignored.
		this.ripple.setSize(paramInt1, paramInt2);
	}

	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		// The ripple sees every event first, but the result comes from Button, so pressing and
		// clicking keep the standard behavior.
		this.ripple.handleTouch(paramMotionEvent);
		return super.onTouchEvent(paramMotionEvent);
	}

	/**
	 * When the ripple refuses, super is never called, so the registered OnClickListener does not
	 * run.
	 */
	public boolean performClick() {
		if (!this.ripple.canClick()) {
			// canClick为false.点击事件失败
			return false;
		} else return super.performClick();
	}

	/**
	 * A disabled button is dimmed to 40% opacity, and enabling it again restores full opacity.
	 */
	public void setEnabled(boolean paramBoolean) {
		super.setEnabled(paramBoolean);
		if (paramBoolean) {
			setAlpha(1.0F);
			return;
		} else {
			setAlpha(0.4F);
		}
	}

	public void setGuideRippleListener(Ripple.GuideListener paramGuideListener) {
		this.ripple.setGuideRippleListener(paramGuideListener);
	}

	public void setRippleBackgroud(int paramInt) {
		this.ripple.setBackgroundColor(paramInt);
	}

	public void setRippleColor(int paramInt) {
		this.ripple.setRippleColor(paramInt);
	}
}

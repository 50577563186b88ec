/*
 * Decides for each gesture whether the pager or its parent owns the touch stream. Every event goes
 * to handleTouchIntercept from both onInterceptTouchEvent and onTouchEvent; it blocks the direct
 * parent on the first event, then, once movement passes five pixels, keeps the parent blocked for
 * a horizontal drag or releases it for a vertical one, and resets on up or cancel. All of this is
 * skipped when a BannerAdapter has fewer than two real items. onTouchEvent also records the down x
 * so that the up event can set the value getDirection returns.
 */
package com.torvavel.photoart.thirdsrc.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.core.BannerAdapter;
import androidx.viewpager.widget.PagerAdapter;

/**
 * ViewPager for banners that keeps parent views from stealing horizontal drags
 * and remembers the direction of the last swipe.
 */

public class BannerViewPager extends ViewPager {

	/**
	 * dragState moves from NONE to SCROLLING or INTERCEPT on the first decisive move and back to
	 * NONE on up or cancel; a touchStartX of -1 means no gesture start is recorded.
	 */
	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_INTERCEPT = 1;
	private static final int TOUCH_STATE_SCROLLING = 2;

	public float touchStartX = -1f;
	public float touchStartY = -1f;
	public int dragState = TOUCH_STATE_NONE;
	public ViewGroup parentContainer;
	public float downX;
	public boolean lastDirectionRight;


	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(ViewPager.FOCUS_BLOCK_DESCENDANTS);
	}

	public final boolean canScroll() {
		PagerAdapter adapter = getAdapter();
		// Any adapter that is not a BannerAdapter always allows scrolling; a BannerAdapter needs
		// at least two real items.
		return !(adapter instanceof BannerAdapter) || ((BannerAdapter) adapter).getRealCount() >= 2;
	}

	public final void handleTouchIntercept(final MotionEvent event) {
		if(!canScroll()) {
			return;
		}

		float x = event.getX();
		float y = event.getY();

		if (dragState == TOUCH_STATE_NONE && touchStartX == -1f) {
			touchStartX = x;
			touchStartY = y;
			ViewGroup parent =  (ViewGroup) this.getParent();
			// The direct parent must be a ViewGroup, or this cast fails.
			parent.requestDisallowInterceptTouchEvent(true);
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// INTERCEPT is left out because the parent was already released when that state
				// was entered.
				if (dragState == TOUCH_STATE_SCROLLING || dragState == TOUCH_STATE_NONE) {
					ViewGroup parent =  (ViewGroup) this.getParent();
					parent.requestDisallowInterceptTouchEvent(false);
				}

				dragState = TOUCH_STATE_NONE;
				touchStartX = -1f;
				touchStartY = -1f;
				break;

			case MotionEvent.ACTION_MOVE:
				if (dragState == TOUCH_STATE_NONE) {
					float deltaX = Math.abs(x - touchStartX);
					float deltaY = Math.abs(y - touchStartY);

					// Example: a start at (100,100) moving to (108,103) gives 8 against 3 and
					// above 5, so the pager keeps the drag; equal deltas or moves of 5 pixels or
					// less leave the state undecided.
					if (deltaX > deltaY && deltaX > 5f) {
						dragState = TOUCH_STATE_SCROLLING;
					} else if (deltaX < deltaY && deltaY > 5f) {
						ViewGroup parent =  (ViewGroup) this.getParent();
						parent.requestDisallowInterceptTouchEvent(false);
						dragState = TOUCH_STATE_INTERCEPT;
					}
				}
				break;
		}
	}

	public void setContainer(ViewGroup container){
		parentContainer = container;
	}

	/**
	 * 获取当前滑动方向
	 * @return 如果向右滑动返回true，反之返回false
     */
	public boolean getDirection(){
		return lastDirectionRight;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		boolean result = super.onInterceptTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN && canScroll()) {
			// parentContainer is whatever view was given to setContainer, and it is blocked in
			// addition to the direct parent.
			if(parentContainer != null)
				parentContainer.requestDisallowInterceptTouchEvent(true);
		}

		handleTouchIntercept(event);

		return result;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		handleTouchIntercept(event);
		try{
			switch (event.getAction()){
				case MotionEvent.ACTION_UP:
					// True when the finger lifted to the left of where it went down, for example
					// down at 300 and up at 200; a tie counts as false.
					if(downX - event.getX() > 0){
						lastDirectionRight = true;
					} else {
						lastDirectionRight = false;
					}
					break;
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					break;
			}

			return super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when super threw, and the event is still reported as consumed.
		return true;
	}
}

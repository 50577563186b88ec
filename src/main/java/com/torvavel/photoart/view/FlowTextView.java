/*
 * A text view that, once started, sweeps the bitmap from R.drawable.text_flow across itself.
 * startAnimation schedules a ScrollTask on a Timer that, after 2500 ms and then every 16 ms, moves
 * offsetX right by 25 px. Each tick posts to a Handler that invalidates on its looper, and onDraw
 * paints the bitmap, scaled to the view height, at that offset. After passing the width the task
 * wraps offsetX back to the left, and it cancels the timer once loopCount reaches maxLoops.
 * stopAnimation cancels the timer and task and drops queued messages.
 */
package com.torvavel.photoart.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.smoother.slimming.eyelid.autobeauty.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class FlowTextView extends androidx.appcompat.widget.AppCompatTextView  {
	
	public Bitmap bitmap;
	public Rect rect;
	public TimerTask scrollTask;
	public Timer timer;
	public Handler handler;
	public int offsetX;
	public int maxLoops = 4;
	public  int scaledWidth;
	public  int height;
	public int loopCount;
	public int pauseInterval  = 2;
	public boolean running = false;
	
	
	public FlowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context,attrs);
	}
	
	public FlowTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context,attrs);
	}
	
	public final void init(Context context, AttributeSet attrs) {
		// Bound to the constructing thread's looper, so invalidate runs there rather than on the
		// timer thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				invalidate();
			}
		};
		Paint tempPaint = new Paint();  
		Resources res = context.getResources();
		this.bitmap = BitmapFactory.decodeResource(res, R.drawable.text_flow);
		// Reused by onDraw, which resets its bounds on every frame.
		this.rect = new Rect(0, 0, 0, 0);
	}

	public void stopAnimation() {
    	if (timer != null) {
    		timer.cancel();
    		timer = null;
    	}
    	
    	if (scrollTask != null) {
    		scrollTask.cancel();
    		scrollTask = null;
    	}
    	// Drops invalidate messages the task already queued, so no sweep frame is drawn after the
    	// stop.
    	handler.removeCallbacksAndMessages(null);
    	running = false;
    	invalidate();
    }
    
    /**
     * loopCount restarts at 0, but offsetX keeps its last value.
     */
    public void startAnimation() {
    	running = true;
    	loopCount = 0;
    	timer = new Timer();
    	scrollTask = new ScrollTask(this);
        timer.schedule(scrollTask, 2500, 16);
    }
    
    @Override  
    public void onDraw(Canvas canvas) {  
    	super.onDraw(canvas);  

    	if (running) {
    		// The whole bitmap is stretched into a rectangle scaledWidth wide and the full view
    		// height, starting at offsetX.
    		rect.set(this.offsetX, 0, this.offsetX + scaledWidth, height);
    		canvas.drawBitmap(bitmap,null  , rect, null);
    	}
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	
    	// The bitmap's aspect ratio: for example, a 300x100 bitmap gives a scale of 3, so a 40 px
    	// tall view draws it 120 px wide.
    	final float scale = bitmap.getWidth() * 1.0f / (bitmap.getHeight() * 1.0f);

    	height = this.getMeasuredHeight();
    	scaledWidth = (int) (height * scale);
    	
    }
    
    public static class ScrollTask extends TimerTask {
    	/**
    	 * The weak reference lets the view be collected while the timer still holds the task; run
    	 * then just returns.
    	 */
    	public final WeakReference<FlowTextView> viewRef;

    	public ScrollTask(FlowTextView view) {
    		viewRef = new WeakReference<FlowTextView>(view);
    	}
    	@Override
		public void run() {
			FlowTextView view = viewRef.get();
			if (view == null) return;

			int scrollWidth = view.getMeasuredWidth();  

			// Before the first measure the width is 0, so a sweep width of 200 px is used.
			if (scrollWidth == 0) {  
			    scrollWidth = 200;  
			}
			view.offsetX += 25;
			// Example: with a width of 300, offsetX is 325 after 13 ticks, which ends a pass and
			// resets offsetX to -300.
			if (view.offsetX > scrollWidth) {
				
				++view.loopCount;
				// With maxLoops 4, the fourth completed pass cancels the timer and task, but the
				// current run still finishes.
				if (view.loopCount >= view.maxLoops) {
					if (view.timer != null) view.timer.cancel();
					this.cancel();
				}
				// With pauseInterval 2, even pass counts pause for 1000 ms and odd ones for 200
				// ms; the sleep blocks the timer thread, which delays later ticks.
				int sleepTime = view.loopCount % view.pauseInterval == 0? 1000 : 200;
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				view.offsetX = -scrollWidth;
			}
			// The message content is ignored; any message triggers invalidate.
			view.handler.sendEmptyMessage(0);
		}
    	
    }

}

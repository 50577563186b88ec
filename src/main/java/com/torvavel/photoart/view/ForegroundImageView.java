/*
 * An ImageView that fills itself with a fixed color over the drawn image while pressed. Because
 * that overlay depends on the pressed state, dispatchSetPressed forces a redraw whenever the state
 * changes.
 */
package com.torvavel.photoart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ForegroundImageView extends ImageView {
    public ForegroundImageView(Context context) {
        super(context);
    }

    public ForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ForegroundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPressed()) {
        	// Drawn after super.onDraw so the fill covers the image.
        	canvas.drawColor(0x33000000);
        }
    }
    
    @Override
    public void dispatchSetPressed(boolean pressed) {
    	super.dispatchSetPressed(pressed);
    	
    	invalidate();
    }
}

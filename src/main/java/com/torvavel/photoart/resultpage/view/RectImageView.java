/*
 * ImageView that paints its bitmap field itself as a rounded rectangle stretched to the laid-out
 * size, with an optional white border. Callers set bitmap, bitmapWidth, bitmapHeight, radius and
 * borderWidth; onMeasure sizes the view from them, onLayout records the final size and onDraw
 * scales to it. Nothing is drawn while bitmap is null.
 */
package com.torvavel.photoart.resultpage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RectImageView extends ImageView {

	public Bitmap bitmap;
	
	public int radius;

    public int viewWidth;
    public int viewHeight;
    public int bitmapWidth;
    public int bitmapHeight;
    
	public int borderWidth;
	
	
	public RectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
 
	@Override
	public void onDraw(Canvas canvas) {
		if (bitmap == null) return;
		int height = viewHeight;
		int width = viewWidth;

		// Each axis is scaled on its own to fill the view, so a 200x100 bitmap in a 400x400 view
		// gives sx 2 and sy 4.
		float sx = 1f * width / bitmapWidth;
		float sy = 1f * height / bitmapHeight;

		Matrix matrix = new Matrix();
		matrix.setScale(sx, sy);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		
		// The rect is inset by borderWidth on every side; the border stroke is centred on its
		// edge, so half of it lies outside the rect.
		RectF rect = new RectF(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
		
        canvas.drawRoundRect(rect, radius, radius, paint);
        
        if (borderWidth > 0) {
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setColor(Color.WHITE);
        	p.setStyle(Paint.Style.STROKE);
        	p.setStrokeWidth(borderWidth);
        	canvas.drawRoundRect(rect, radius, radius, p);
        }
	}
	
	
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        viewHeight = bottom - top;
    }
	
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Measure specs are ignored: the size is the bitmap size plus one borderWidth, e.g.
    	// 200x100 with border 4 gives 204x104.
    	setMeasuredDimension(bitmapWidth + borderWidth, bitmapHeight + borderWidth);
    	
    }
}

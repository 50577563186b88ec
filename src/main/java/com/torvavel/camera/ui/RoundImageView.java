/*
 * Clips the image to a rounded rectangle and then strokes the same outline in borderColor while
 * selected. The radius is 6 dp by default, or the value from its styled attribute. onDraw rebuilds
 * the path from the current size each frame, so the outline follows any resize.
 */
package com.torvavel.camera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.core.FilterStyleable;

/** An image clipped to rounded corners, with an optional border drawn while selected. */
public class RoundImageView extends ImageView {
    public float radius;
    public int borderColor;
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final RectF rect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 6 * context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            // The first attribute of FilterStyleable.RoundImageView is read as the radius; the 6
            // dp default stays when it is unset.
            TypedArray a = context.obtainStyledAttributes(attrs, FilterStyleable.RoundImageView);
            radius = a.getDimension(0, radius);
            // recycle returns the TypedArray to the framework, so it must not be read afterwards.
            a.recycle();
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save and restore limit the clip to the image, so the border drawn below is not clipped
        // by the rounded path.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
        // A borderColor of 0 is fully transparent, so it is treated as no border.
        if (isSelected() && borderColor != 0) {
            borderPaint.setColor(borderColor);
            canvas.drawPath(path, borderPaint);
        }
    }
}

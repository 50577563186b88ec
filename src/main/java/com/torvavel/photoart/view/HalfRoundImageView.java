/*
 * An ImageView with rounded top corners and square bottom corners, made by clipping the canvas to
 * a rounded-rectangle path before the image draws. The radius comes from the first RoundImageView
 * styleable attribute; when the view is built without attributes, the default of 8 is scaled by
 * screen density.
 */
package com.torvavel.photoart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import app.core.FilterStyleable;

public class HalfRoundImageView extends ImageView {
    public float radius = 8f;
    /**
     * Path radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so the first
     * four values round only the top corners.
     */
    public float[] radii = {8f,8f,8f,8f,0f,0f,0f,0f};

    public HalfRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalfRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRadii(context, attrs);
    }

    public final void initRadii(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, FilterStyleable.RoundImageView);
            // If attributes exist but set no radius, the unscaled default of 8 px is kept rather
            // than 8 dp.
            radius = a.getDimension(0, radius);
            a.recycle();
        } else {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            radius = radius * metrics.density;
        }
        radii = new float[]{radius,radius,radius,radius,0f,0f,0f,0f};
    }

    @Override
    public void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = getWidth();
        int h = getHeight();
        path.addRoundRect(new RectF(0, 0, w, h), radii , Path.Direction.CW);
        // The clip has to come before super.onDraw, and the path is rebuilt from the current size
        // on every draw.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}

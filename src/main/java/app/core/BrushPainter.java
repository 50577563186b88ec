/*
 * Paints finger strokes, in bitmap coordinates, onto a layer through the given canvas. touchDown
 * starts a path, touchMove extends it with smoothed curves, and touchUp finishes it and keeps it
 * in layer. Each step redraws the whole current path. A touchMove with no open path starts one.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Draws finger strokes, in bitmap coordinates, onto a layer bitmap through its canvas. A painter
 * whose inner paint has a colour draws a second, inner stroke over the first.
 */
public class BrushPainter {
    public final Canvas canvas;
    public final ImageView imageView;
    public final Bitmap bitmap;
    public final ImageInfo info;
    public final Paint paint = new Paint2();
    public final Paint innerPaint = new Paint2();
    public int color = Color.RED;
    public int paintWidth = 20;
    public final ArrayList<Path> layer = new ArrayList<>();
    public Path path;
    public float lastX, lastY;

    public BrushPainter(Canvas canvas, ImageView imageView, Bitmap bitmap, ImageInfo info) {
        this.canvas = canvas;
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.info = info;
        for (Paint p : new Paint[]{paint, innerPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeJoin(Paint.Join.ROUND);
        }
        paint.setColor(color);
        paint.setStrokeWidth(paintWidth);
        // A transparent inner paint makes draw skip the second stroke; setting a colour on it adds
        // that stroke.
        innerPaint.setColor(Color.TRANSPARENT);
    }

    public ArrayList<Path> getLayer() {
        return layer;
    }

    public int getPaintWidth() {
        return paintWidth;
    }

    public void setPaintWidth(int width) {
        paintWidth = width;
        paint.setStrokeWidth(width);
    }

    public void setPaintColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public int getBrushType() {
        return 1;
    }

    public void touchDown(float x, float y) {
        path = new Path();
        path.moveTo(x, y);
        // The tiny segment gives the path a length, so a tap without movement still leaves a mark.
        path.lineTo(x + 0.1f, y);
        lastX = x;
        lastY = y;
        draw();
    }

    public void touchMove(float x, float y) {
        if (path == null) {
            touchDown(x, y);
            return;
        }
        // The previous point is the control point and the midpoint to the new point is the end, so
        // the stroke curves through midpoints; e.g. last (0,0) and new (10,4) end the curve at
        // (5,2).
        path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        lastX = x;
        lastY = y;
        draw();
    }

    public void touchUp() {
        if (path != null) {
            // Curves stop at midpoints, so the path is finished with a line to the last touch
            // point.
            path.lineTo(lastX, lastY);
            draw();
            layer.add(path);
        }
        path = null;
    }

    public void draw() {
        canvas.drawPath(path, paint);
        if (innerPaint.getColor() != Color.TRANSPARENT) {
            canvas.drawPath(path, innerPaint);
        }
    }
}

package core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import app.core.FacePoint;
import app.core.SmoothPaint;
import image.GroundImageView;

/**
 * The brush circle of the mask painting: drawn at the finger, it also records the stroke in
 * picture pixels (path, with its paint) for the effect to paint into the mask.
 */
public class RoundView extends View {
    public Path path;
    public SmoothPaint paint;
    private final GroundImageView ground;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float midX = -1, midY = -1;
    private int radius;

    public RoundView(Context context, GroundImageView ground) {
        super(context);
        this.ground = ground;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);
        circlePaint.setColor(Color.WHITE);
        paint = new SmoothPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        paint.setStrokeWidth(radius * 2);
    }

    /** Moves the circle to the screen point and adds it, in picture pixels, to the stroke. */
    public void setMidPoint(FacePoint p) {
        midX = p.x;
        midY = p.y;
        float[] pt = {p.x, p.y};
        Matrix inverse = new Matrix();
        if (ground != null && ground.getMatrix().invert(inverse)) inverse.mapPoints(pt);
        if (path == null) {
            path = new Path();
            path.moveTo(pt[0], pt[1]);
        } else {
            path.lineTo(pt[0], pt[1]);
        }
        invalidate();
    }

    public void clearPath() {
        path = null;
        midX = midY = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (midX >= 0 && radius > 0) canvas.drawCircle(midX, midY, radius, circlePaint);
    }
}

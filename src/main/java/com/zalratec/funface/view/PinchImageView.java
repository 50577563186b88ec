package com.zalratec.funface.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The photo view of the photo editor: pinch to zoom (1x to 4x) and drag to move; the framing is
 * what the confirm button saves.
 */
public class PinchImageView extends AppCompatImageView {
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    private int activePointers;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(4f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                activePointers = event.getPointerCount();
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointers == 1 && !scaleDetector.isInProgress()) {
                    setTranslationX(getTranslationX() + event.getX() - lastX);
                    setTranslationY(getTranslationY() + event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    public String getTranslationInfo() {
        return Math.round(getTranslationX()) + "," + Math.round(getTranslationY());
    }

    public String getScaleInfo() {
        return String.valueOf(getScaleX());
    }
}

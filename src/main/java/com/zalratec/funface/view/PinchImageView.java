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
                activePointers = event.getPointerCount()
                        - (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? 1 : 0);
                // Moves report the first pointer still down; when the first one goes up, that is
                // the second one, whose raw position is offset by its scaled distance in the view.
                int first = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getRawX() + (event.getX(first) - event.getX()) * getScaleX();
                lastY = event.getRawY() + (event.getY(first) - event.getY()) * getScaleY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointers == 1 && !scaleDetector.isInProgress()) {
                    setTranslationX(getTranslationX() + event.getRawX() - lastX);
                    setTranslationY(getTranslationY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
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

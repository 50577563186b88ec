/*
 * Passes the photo's bitmap to one registered callback, whether the photo was set before or after
 * registration: setOnBitmapSet reports a bitmap already shown, and setImageDrawable reports each
 * later one. Only BitmapDrawable contents are reported, so a null or other drawable notifies
 * nothing. The face model and attributes are only stored here.
 */
package com.zalratec.funface.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.FaceAttributes;
import app.core.FaceModel;
import app.core.ResultCallback;

/**
 * The photo view of the fun-face screens: tells its listener the bitmap once the photo is set
 * (by the image loader), and keeps the face found on it.
 */
public class FFFaceImageView extends AppCompatImageView {
    private ResultCallback<Bitmap> onBitmapSet;
    private FaceModel faceModel;
    private FaceAttributes faceAttributes;

    public FFFaceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBitmapSet(ResultCallback<Bitmap> callback) {
        this.onBitmapSet = callback;
        Drawable current = getDrawable();
        if (callback != null && current instanceof BitmapDrawable) {
            callback.onSuccess(((BitmapDrawable) current).getBitmap());
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The drawable is applied first so the view already shows it when the callback runs; the
        // null check also covers calls made before any callback is set.
        super.setImageDrawable(drawable);
        if (onBitmapSet != null && drawable instanceof BitmapDrawable) {
            onBitmapSet.onSuccess(((BitmapDrawable) drawable).getBitmap());
        }
    }

    public void setFaceModel(FaceModel faceModel) {
        this.faceModel = faceModel;
    }

    public void setFaceAttributes(FaceAttributes attributes) {
        this.faceAttributes = attributes;
    }
}

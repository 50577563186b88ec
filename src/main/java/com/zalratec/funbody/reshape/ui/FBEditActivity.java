package com.zalratec.funbody.reshape.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;

import com.bumptech.glide.request.target.Target;

import cn.fenlavo.motu.layout.IntelligentBeautyMenuLayout;
import cn.fenlavo.motu.photowonder.BaseWonderActivity;

import com.zalratec.funface.view.FFFaceImageView;

import app.core.AppSettings;
import app.core.BitmapSaver;
import app.core.DialogFactory;
import app.core.ImageLoader;
import app.core.LayoutIds;
import app.core.ResourceIds;

public class FBEditActivity extends BaseWonderActivity {

    public FFFaceImageView faceImage;
    public IntelligentBeautyMenuLayout menuLayout;
    /** The rows of the photo that the user marked by dragging over it, for the manual reshape. */
    public float markStart = -1;
    public float markEnd = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because its lookups search this content view.
        setContentView(LayoutIds.activity_fb_edit);
        initViews();
    }

    public void initViews() {
        faceImage = findViewById(ResourceIds.fb_face_image);
        menuLayout = findViewById(ResourceIds.fb_menu_layout);

        Intent intent = getIntent();
        // The image to edit is the data URI of the launching Intent.
        Uri uri = intent.getData();
        ImageLoader.with(this)
                .load(uri)
                .override(Target.SIZE_ORIGINAL)
                .into(faceImage);

        faceImage.setOnTouchListener((view, event) -> {
            float[] point = {event.getX(), event.getY()};
            Matrix toPhoto = new Matrix();
            faceImage.getImageMatrix().invert(toPhoto);
            toPhoto.mapPoints(point);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                markStart = point[1];
            }
            markEnd = point[1];
            return true;
        });

        // Auto slims the body in the middle of the photo; manual stretches the rows the user
        // marked (the lower half, the legs, until a drag marks others).
        menuLayout.setmCallback(new IntelligentBeautyMenuLayout.Callback() {
            @Override
            public boolean clickAuto() {
                reshapeAndSave("auto", false);
                return true;
            }

            @Override
            public boolean clickManual() {
                reshapeAndSave("manual", true);
                return true;
            }
        });

        menuLayout.setMenuEnabled(true);



    }

    /**
     * Reshapes the shown photo by the type's strength (percent, AppSettings) and saves it; the
     * editor's callback then opens the result page.
     */
    public void reshapeAndSave(String type, boolean stretch) {
        if (!(faceImage.getDrawable() instanceof BitmapDrawable)) {
            return;
        }
        Bitmap photo = ((BitmapDrawable) faceImage.getDrawable()).getBitmap();
        float strength = AppSettings.getBodyReshapeValue(type) / 100f;
        Bitmap result;
        if (stretch) {
            int height = photo.getHeight();
            int start = (int) Math.max(0, Math.min(markStart, markEnd));
            int end = (int) Math.min(height, Math.max(markStart, markEnd));
            if (end - start < 2) {
                start = height / 2;
                end = height;
            }
            result = reshape(photo, true, start, end, 1 + strength);
        } else {
            result = reshape(photo, false, photo.getWidth() / 4, photo.getWidth() * 3 / 4, 1 - strength);
        }
        faceImage.setImageBitmap(result);
        new BitmapSaver.Task(this, uri -> DialogFactory.getEditorCallback().onResult(this, 0, uri)).save(result);
    }

    /**
     * Scales the band [start, end) of the photo along one axis (rows when vertical) by scale, at
     * most to the whole length; the parts before and after it share the rest, so the size stays.
     */
    public static Bitmap reshape(Bitmap photo, boolean vertical, int start, int end, float scale) {
        int length = vertical ? photo.getHeight() : photo.getWidth();
        int band = Math.min(length, Math.round((end - start) * scale));
        int rest = length - (end - start);
        int newStart = rest == 0 ? 0 : Math.round(start * (length - band) / (float) rest);
        int[] from = {0, start, end, length};
        int[] to = {0, newStart, newStart + band, length};
        Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < 3; i++) {
            if (from[i + 1] > from[i] && to[i + 1] > to[i]) {
                canvas.drawBitmap(photo, span(photo, vertical, from[i], from[i + 1]), span(photo, vertical, to[i], to[i + 1]), paint);
            }
        }
        return result;
    }

    private static Rect span(Bitmap photo, boolean vertical, int from, int to) {
        return vertical ? new Rect(0, from, photo.getWidth(), to) : new Rect(from, 0, to, photo.getHeight());
    }
}

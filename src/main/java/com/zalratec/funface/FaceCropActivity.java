/*
 * Loads a photo, detects face landmarks on it, then lays a GL surface over the photo that renders
 * a crop shaped from those landmarks. The detector callback posts its view work to faceImage so it
 * runs on the main thread. Detection errors are only logged, and a failed image load is ignored.
 */
package com.zalratec.funface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalratec.funface.gl.FFCropSurfaceView;
import com.zalratec.funface.view.FFFaceImageView;

import app.core.AppLogger;
import app.core.CropRenderer;
import app.core.FaceLandmarkDetector;
import app.core.FaceModel;
import app.core.ImageLoader;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ResultCallback;
import app.core.ShapeExtractor;

public class FaceCropActivity extends Activity {
    public FFFaceImageView faceImage;
    public LinearLayout cropContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_face_crop);

        faceImage = findViewById(ResourceIds.ff_face_image);
        cropContainer = findViewById(ResourceIds.ff_crop_container);

        Intent intent = getIntent();
        Uri uri = intent.getData();

        // With no size override, the loaded bitmap may be scaled to the view's size.
        ImageLoader.with(this)
                .asBitmap()
                .load(uri)
                .into(faceImage);
        faceImage.setOnBitmapSet(new ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // Detection runs only after the view has its bitmap, so the landmarks match the
                // bitmap that the crop renderer later gets.
                FaceLandmarkDetector.detect(FaceCropActivity.this, bitmap, new ResultCallback<FaceModel>() {
                    @Override
                    public void onSuccess(final FaceModel lm) {
                        AppLogger.debug("FFSDK-CropAct", "lm: %S", lm);

                        // Posting to the view moves the view updates and the surface creation onto
                        // the main thread.
                        faceImage.post(new Runnable() {
                            @Override
                            public void run() {
                                faceImage.setFaceModel(lm);
                                FFCropSurfaceView surfaceView = new FFCropSurfaceView(getApplicationContext());
                                surfaceView.setLayoutParams(faceImage.getLayoutParams());
                                // The crop renderer gets the same bitmap together with the shape
                                // extracted from the landmarks.
                                surfaceView.setRenderer(CropRenderer.create(bitmap, ShapeExtractor.extract(lm)));
                                cropContainer.addView(surfaceView);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A failed detection only logs, so the photo stays without an overlay.
                        AppLogger.error("FFSDK-CropAct", "detect error", t);
                    }
                });
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }
}

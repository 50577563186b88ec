/*
 * Shows the chosen photo, decodes it on a background thread and passes the bitmap to
 * FaceLandmarkDetector. Either detection outcome returns to the UI thread, where openEffect or
 * onNoFace ends this screen. launch writes what onCreate reads: the photo as the intent data, the
 * flow name as "from_page" and optional extras under "ext_rpt_bndl". fromPage and extraBundle
 * belong to the base class; openEffect chooses the next screen by fromPage.
 */
package com.zalratec.funface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.FaceAttributes;
import app.core.FaceLandmarkDetector;
import app.core.FaceModel;
import app.core.FaceRect;
import app.core.ImageLoader;
import app.core.ResultCallback;

import cn.fenlavo.motu.photowonder.BaseWonderActivity;

/**
 * Looks for the face on the photo chosen in the photo editor, then opens the screen the flow
 * came from: the emotion maker ("frm_emtn_mkr") or the old-age result ("frm_chng_old"). A photo
 * without a face goes back with a message.
 */
public class SeScanPhotoActivity extends BaseWonderActivity {
    /**
     * Read from the intent data in onCreate and handed on to the next screen.
     */
    public Uri imageUri;

    public static void launch(Activity activity, Uri imageUri, String fromPage, Bundle extras) {
        Intent intent = new Intent(activity, SeScanPhotoActivity.class);
        intent.setData(imageUri);
        intent.putExtra("from_page", fromPage);
        if (extras != null) {
            intent.putExtra("ext_rpt_bndl", extras);
        }
        activity.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "se_scan";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_photo);
        this.imageUri = getIntent().getData();
        this.fromPage = getIntent().getStringExtra("from_page");
        ImageView photo = findViewById(R.id.g_scan_photo);
        // Loads for display only; the bitmap for detection is decoded separately below.
        ImageLoader.with(this).load(imageUri).into(photo);
        new Thread(() -> {
            Bitmap bitmap;
            try {
                // submit().get() blocks until decoded, which is why this runs on its own thread;
                // any failure becomes null and counts as no face.
                bitmap = ImageLoader.with(getApplicationContext()).asBitmap().load(imageUri).submit().get();
            } catch (Exception e) {
                bitmap = null;
            }
            if (bitmap == null) {
                runOnUiThread(this::onNoFace);
                return;
            }
            // The whole picture's size, used as the face rectangle for the emotion maker.
            FaceRect picture = new FaceRect(bitmap.getWidth(), bitmap.getHeight());
            FaceLandmarkDetector.detect(this, bitmap, new ResultCallback<FaceModel>() {
                @Override
                public void onSuccess(FaceModel face) {
                    // Both outcomes go through runOnUiThread before touching the activity.
                    runOnUiThread(() -> openEffect(face, picture));
                }

                @Override
                public void onFailure(Throwable t) {
                    runOnUiThread(SeScanPhotoActivity.this::onNoFace);
                }
            });
        }, "face-scan").start();
    }

    public final void openEffect(FaceModel face, FaceRect picture) {
        // The user may have left while the scan ran; nothing opens then.
        if (isFinishing()) {
            return;
        }
        if ("frm_chng_old".equals(fromPage)) {
            OldAgeResultActivity.launch(this, face, imageUri);
        } else {
            // As a face result ("i-cl-72"), from which the emotion maker fills what every mode needs.
            FaceAttributes attributes = new FaceAttributes();
            attributes.resultType = "i-cl-72";
            attributes.landmarks = face.landmarks;
            attributes.faceRect = picture;
            EmotionMakerActivity.launch(this, imageUri, extraBundle, attributes);
        }
        // Finishing here means back from the next screen skips the scan.
        finish();
    }

    public final void onNoFace() {
        Toast.makeText(this, R.string.g_no_face, Toast.LENGTH_SHORT).show();
        finish();
    }
}

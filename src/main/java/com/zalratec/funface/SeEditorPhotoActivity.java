/*
 * Lets the user pan, zoom and rotate a photo before scanning it. onCreate loads the photo into a
 * pinch view, reads the origin page and preloads the ad that the origin needs. Confirm snapshots
 * what the view shows, saves it, opens the scan screen with the saved uri, logs the pan and zoom,
 * and closes. Rotate re-reads the original image and shows it turned by the current step.
 */
package com.zalratec.funface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.fenlavo.motu.photowonder.BaseWonderActivity;

import com.zalratec.funface.view.PinchImageView;

import java.io.IOException;

import app.core.AdLoader;
import app.core.AnalyticsHelper;
import app.core.BitmapSaver;
import app.core.ClickGuard;
import app.core.ImageLoader;
import app.core.LayoutIds;
import app.core.ResourceIds;

import org.json.JSONObject;

public class SeEditorPhotoActivity extends BaseWonderActivity implements View.OnClickListener {
    public PinchImageView photoView;
    public Button confirmButton;
    public Uri imageUri;
    public ImageView backButton;
    public ImageView rotateButton;
    /**
     * Degrees for the next rotate tap. Each tap subtracts 90 with Java's sign-keeping %, giving
     * 270, 180, 90, 0, -90, -180, -270, then 0 again, and each turn applies to the unrotated
     * original.
     */
    public int rotation = 270;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_editor_photo);
        this.photoView = findViewById(ResourceIds.photo_view);
        this.confirmButton = findViewById(ResourceIds.confirm_button);
        this.confirmButton.setOnClickListener(this);
        this.backButton = findViewById(ResourceIds.back_button);
        this.backButton.setOnClickListener(this);
        this.rotateButton = findViewById(ResourceIds.action_button);
        this.rotateButton.setOnClickListener(this);
        this.imageUri = getIntent().getData();
        this.fromPage = getIntent().getStringExtra("from_page");
        ImageLoader.with(this).asBitmap()
            .load(this.imageUri)
            .into(this.photoView);
        if ("frm_emtn_mkr".equals(this.fromPage)) {
            new AdLoader(this, "emotions", "editor_preload").preload();
        } else if ("frm_chng_old".equals(this.fromPage)) {
            new AdLoader(this, "time_machine", "editor_preload").preload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reportPageShow();
    }

    @Override
    public String getPageName() {
        return "epk";
    }

    /**
     * The rotated copy is built with filtering on, which smooths the result.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The extra bundle is attached under "ext_rpt_bndl" only when one is given.
     */
    public static void launch(Activity activity, Uri imageUri, String fromPage, Bundle extras) {
        Intent intent = new Intent(activity, SeEditorPhotoActivity.class);
        intent.setData(imageUri);
        intent.putExtra("from_page", fromPage);
        if (extras != null) {
            intent.putExtra("ext_rpt_bndl", extras);
        }
        activity.startActivity(intent);
    }

    /**
     * The drawing cache holds the view as displayed, so the user's pan and zoom are part of the
     * saved image.
     */
    public final Bitmap getViewBitmap(View view) {
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public final void logEvent(String target) {
        AnalyticsHelper.EventBuilder event = createEventBuilder();
        event.setClickTarget(target);
        event.putParam("epc", target);
        event.send(this, getPageName());
        new JSONObject();
    }

    @Override
    public void onBackPressed() {
        logEvent("ech");
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) return;
        
        if (view == this.confirmButton) {
            Bitmap viewBitmap = getViewBitmap(this.photoView);
            Uri savedUri = BitmapSaver.save(viewBitmap);
            // If saving fails, the screen stays open and nothing is logged.
            if (savedUri == null) return;
            
            SeScanPhotoActivity.launch(this, savedUri, this.fromPage, this.extraBundle);
            AnalyticsHelper.EventBuilder event = createEventBuilder();
            event.setClickTarget("eca");
            event.putParam("epc", "eca");
            event.putParam("ept", this.photoView.getTranslationInfo());
            event.putParam("eps", this.photoView.getScaleInfo());
            event.send(this, getPageName());
            finish();
        } else if (view == this.rotateButton) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), this.imageUri);
                this.photoView.setImageBitmap(rotateBitmap(bitmap, this.rotation));
                this.rotation = (this.rotation - 90) % 360;
            } catch (IOException e) {}
            logEvent("ecr");
        } else if (view == this.backButton) {
            finish();
            logEvent("ecb");
        }
    }
}

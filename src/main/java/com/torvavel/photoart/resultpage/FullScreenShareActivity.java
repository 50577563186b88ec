/*
 * Shows a saved image full screen, with a button that continues the flow the user came from.
 * onCreate reads the image URI from the intent data and the entry code from the "activity_enter"
 * extra, then builds the views; the entry code chooses both the button label and where the button
 * goes. A watermark guide dialog is shown only when the effect manager reports it enabled and not
 * yet shown and watermarking is on. Tapping the image, pressing back, starting the page and a
 * successful button launch each log an action through trackEvent under one analytics event.
 */
package com.torvavel.photoart.resultpage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.camera.WaterMarkGuideDialog;
import com.torvavel.gpucamera.ActivityGPUCamera;
import com.torvavel.photoart.collage.ImagePickerActivity;
import com.torvavel.photoart.comics.BaseActivity;
import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.AppPrefs;
import app.core.Analytics2;
import app.core.DimenUtil;
import app.core.EffectManager;
import app.core.ImageLoader;
import app.core.ImageRequestManager;
import app.core.ImageRequestOptions;
import app.core.ShareLauncher;

import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenShareActivity extends BaseActivity {

    public ImageView saveImageView;

    public Uri imageUri = null;

    /**
     * Entry code from the launching intent, defaulting to 1. readEnterFrom sets it before
     * initViews uses it.
     */
    public int enterFrom;

    /**
     * Copied from the effect manager in onCreate; false means the watermark guide may still
     * appear.
     */
    public boolean watermarkShown = false;

    public WaterMarkGuideDialog waterMarkDialog;

    @Override
    public void finish() {
        // The exit animation is set after super.finish(), so it replaces the default transition
        // when this page closes.
        super.finish();
        overridePendingTransition(0, R.anim.full_screen_share_fade_out);
    }


    public final void readEnterFrom() {

        Intent intent = getIntent();
        this.enterFrom = intent.getIntExtra("activity_enter", 1);
    }

    public final void initViews() {
        setContentView(R.layout.full_screen_share_layout);

        findViewById(R.id.save_img_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("fssp_pc");
                finish();

            }
        });
        saveImageView = findViewById(R.id.save_img);
        ImageRequestManager request = ImageLoader.with(this);
        // Skipping the memory cache makes the image load from the URI each time the page is built,
        // rather than from a bitmap cached earlier.
        request.applyOptions(new ImageRequestOptions().skipMemoryCache(true));
        request.load(imageUri).into(saveImageView);


        TextView actionBtn = findViewById(R.id.ad_action_btn);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goCameraPage = null;
                // Codes 1, 2, 4 and 6 build an intent. Code 3 launches sharing directly and leaves
                // the intent null, so no start and no fssp_cc event follow. Any other code does
                // nothing.
                switch (enterFrom) {
                    case 1: {
                        // Go to image picker

                        goCameraPage = new Intent(FullScreenShareActivity.this,
                                com.torvavel.photoart.imagepicker.ImagePickerActivity.class);
                        goCameraPage.putExtra("is_from", "from_share");
                        goCameraPage.putExtra("extr_nx_act_bndl", new Bundle());

                    }
                    break;

                    case 2: {
                        // Go to camera page

                        goCameraPage = new Intent(FullScreenShareActivity.this, ActivityGPUCamera.class);
                        // Codes 2 and 4 both open the camera and differ only in the extra_from
                        // value, 4 or 7.
                        goCameraPage.putExtra("extra_from", 4);

                    }
                    break;
                    case 3: {
                        ShareLauncher.launch((Activity) v.getContext(), true);
                    }
                    break;
                    case 4: {
                        // Go to camera page

                        goCameraPage = new Intent(FullScreenShareActivity.this, ActivityGPUCamera.class);
                        goCameraPage.putExtra("extra_from", 7);

                    }
                    break;
                    case 6: {
                        // Go to collage image picker

                        goCameraPage = new Intent(FullScreenShareActivity.this, ImagePickerActivity
                                .class);
                        goCameraPage.putExtra("is_from", "from_share");

                    }
                    break;

                    default:
                        break;

                }
                if (goCameraPage != null) {
                    // CLEAR_TOP closes the activities above an existing instance of the target in
                    // the task, instead of stacking a new copy on top.
                    goCameraPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(goCameraPage);
                    // Logged only after an activity was started; this page stays open underneath.
                    trackEvent("fssp_cc");
                }
            }
        });


        // Only codes 1, 2, 3 and 6 get text here, so code 4 keeps the layout's own label while
        // still opening the camera.
        switch (enterFrom) {
            case 1:
                actionBtn.setText(R.string.resultpage_continue_edit);
                break;
            case 2:
                actionBtn.setText(R.string.resultpage_continue_take);
                break;
            case 3:
                actionBtn.setText(R.string.resultpage_continue_makeup);
                break;
            case 6:
                actionBtn.setText(R.string.collage_resultpage_continue);
                break;
            default:
                break;
        }

    }


    /**
     * Wraps the action name as an "action" field and logs it under "fssp_main". On a JSONException
     * the stack trace is printed and an empty object is still logged.
     */
    public void trackEvent(String action) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics2.init(this);
        Analytics2.logJsonEvent("fssp_main", jsonObject);
    }

    @Override
    public String getPageName() {
        return "page_result_preview";
    }


    public final void showWatermarkGuide() {
        // Both conditions must hold. Otherwise nothing is shown and the shown flag stays false, so
        // the next visit checks again.
        if (EffectManager.getInstance().isWatermarkGuideEnabled() && AppPrefs.isAddWatermark()) {
            //跳转过来后显示水印引导
            waterMarkDialog = new WaterMarkGuideDialog(this, R.style.big_pic_guide_dialog);
            waterMarkDialog.show();
            // The window is adjusted after show(): gravity is set to vertical centre, and
            // attributes.y, read from a dimension resource and converted to an int, offsets the
            // dialog from there.
            Window window = waterMarkDialog.getWindow();
            window.setGravity(Gravity.CENTER_VERTICAL);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.y = DimenUtil.toInt(getResources().getDimension(R.dimen.watermark_top_margin));
            window.setAttributes(attributes);
            // Recording the guide as shown makes onCreate skip it on later visits.
            EffectManager.getInstance().setWatermarkGuideShown(true);
            Analytics2.init(this);
            Analytics2.logPriorityEvent("wmgk", "wmgs");
        }

    }

    @Override
    public void onBackPressed() {
        // The back event is logged after the default back handling has run.
        super.onBackPressed();
        trackEvent("fssp_bc");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUri = getIntent().getData();
        readEnterFrom();
        initViews();

        // The guide is only considered when the effect manager has not recorded it as shown.
        watermarkShown = EffectManager.getInstance().isWatermarkGuideShown();
        if (!watermarkShown) {
            showWatermarkGuide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged on each onStart, so it counts every time the page becomes visible, not once per
        // launch.
        trackEvent("fssp_sh");
    }
}

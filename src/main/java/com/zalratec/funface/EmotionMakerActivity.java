/*
 * Lets the user pick an effect mode for a face photo, draws that effect with OpenGL over the
 * photo, then saves it and opens the result page. onCreate reads the landmark extra into
 * sourceData and sourceInfo, and initViews loads the photo. When the bitmap is set, onInputBitmap
 * either uses the passed landmarks or runs detection, and applySource hands the data to
 * onDataReady on the UI thread. refreshViews runs again on every mode change: it fades out the old
 * surface and adds a new one whose renderer depends on mode. The photo is held only weakly, so
 * isBitmapRecycled guards each step that needs it.
 */
package com.zalratec.funface;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenlavo.motu.photowonder.BaseWonderActivity;

import com.zalratec.funface.gl.FFBaseSurfaceView;
import com.zalratec.funface.view.FFFaceImageView;

import java.lang.ref.WeakReference;

import app.core.AnalyticsHelper;
import app.core.BlurFilter;
import app.core.DialogFactory;
import app.core.EmotionRenderer;
import app.core.ExperimentHelper;
import app.core.FaceLandmarkDetector;
import app.core.FaceAttributes;
import app.core.FaceModel;
import app.core.FaceRenderer;
import app.core.FaceWarpRenderer;
import app.core.ImageLoader;
import app.core.BitmapSaver;
import app.core.LandmarkSet;
import app.core.LayoutIds;
import app.core.ModeAdapter;
import app.core.ResourceIds;
import app.core.ResultCallback;
import app.core.RewardAd;
import app.core.RewardAdListener;
import app.core.StickerRenderer;
import app.core.StringIds;
import app.core.ToastUtil;
import app.core.WatermarkInfo;
import app.core.WatermarkManager;

public class EmotionMakerActivity
extends BaseWonderActivity {
    public Uri inputUri;
    /**
     * Set whenever landmark data is known, either passed in directly or converted from attributes.
     */
    public FaceModel sourceData;
    /**
     * Set only when attribute-type data arrives; where present it is preferred by the face view
     * and the warp renderer.
     */
    public FaceAttributes sourceInfo;

    /**
     * Comes from the "emotions" feature flag and gates the blurred mask, the watch-video button
     * and the options group.
     */
    public boolean featureEnabled = true;

    public TextView compareView;
    public FaceRenderer renderer;
    public FFFaceImageView faceImageView;
    public FFBaseSurfaceView surfaceView;
    public Group optionGroup;
    public View saveButton;
    public ViewGroup container;
    public BitmapSaver.Task imageSaver;
    /**
     * Weak, so the photo can be collected; isBitmapRecycled treats a cleared reference the same as
     * a recycled bitmap.
     */
    public WeakReference<Bitmap> bitmapRef;
    /**
     * 0 means no effect layer; 3 selects EmotionRenderer, 2 selects FaceWarpRenderer, and any
     * other nonzero value selects StickerRenderer.
     */
    public int mode = 0;
    public boolean needsInit = false;
    /**
     * Set true by initViews and cleared by completeInit once the photo and data are ready, so
     * onResume does not report a page show before the first real one.
     */
    public boolean paused = false;
    /**
     * Read only by shouldShowOptions, for modes 2 and 3.
     */
    public final SparseBooleanArray shownModes = new SparseBooleanArray();
    /**
     * Uptime in milliseconds of the last ad reload, used to limit reloads to one a minute.
     */
    public long lastReloadTime = 0L;

    /**
     * The extras bundle goes in only when it is non-null, but the landmark data is always put
     * under the key that onCreate reads, even when it is null.
     */
    public static void launch(Activity from, Uri uri, Bundle extras, LandmarkSet data) {
        Intent intent = new Intent(from, EmotionMakerActivity.class);
        intent.setData(uri);
        if (extras != null) {
            intent.putExtra("ext_rpt_bndl", extras);
        }
        intent.putExtra("ext_fc_inf4req", data);
        from.startActivity(intent);
    }

    /**
     * The watermark is applied only when one is required and the manager has info; the same bitmap
     * object is then handed to imageSaver.
     */
    private void saveBitmap(Bitmap bitmap) {
        WatermarkInfo watermark;
        if (DialogFactory.isWatermarkNeeded() && (watermark = WatermarkManager.getInstance(this.getApplication()).getInfo()) != null) {
            WatermarkManager.applyWatermark(bitmap, watermark);
        }
        this.imageSaver.save(bitmap);
    }

    /**
     * Driven by an animator that runs from 1 to 0; the view is detached once alpha drops below
     * 0.1, before the animation reaches 0.
     */
    private void fadeOutView(FFBaseSurfaceView view, ValueAnimator animator) {
        float alpha = ((Float) animator.getAnimatedValue()).floatValue();
        view.setAlpha(alpha);
        if (alpha < 0.1f) {
            this.container.removeView(view);
            view.destroyDrawingCache();
        }
    }

    private void showOptionsGroup() {
        if (this.shouldShowOptions()) {
            this.optionGroup.setVisibility(View.VISIBLE);
        }
        DialogFactory.showAd(EmotionMakerActivity.this);
    }

    /**
     * Renderer callback; the work is posted with runOnUiThread so the view changes run on the main
     * thread, whichever thread the renderer calls back on.
     */
    private void onBitmapLoaded(Bitmap unused) {
        this.runOnUiThread(this::showOptionsGroup);
    }

    /**
     * Finishes if the photo is gone. Otherwise it gives the face view attributes when present,
     * else the model, then builds the effect layer and runs completeInit.
     */
    private void onDataReady() {
        if (this.isBitmapRecycled()) {
            this.finish();
            return;
        }
        if (this.sourceInfo == null) {
            this.faceImageView.setFaceModel(this.sourceData);
        } else {
            this.faceImageView.setFaceAttributes(this.sourceInfo);
        }
        this.refreshViews();
        this.completeInit();
    }

    /**
     * A FaceModel is kept as it is; anything else is cast to FaceAttributes and converted, so
     * sourceData is always set afterwards.
     */
    public final void applySource(LandmarkSet data) {
        if (data instanceof FaceModel) {
            this.sourceData = (FaceModel)data;
        } else {
            this.sourceInfo = (FaceAttributes)data;
            this.sourceData = FaceModel.fromAttributes(this.sourceInfo);
        }
        this.runOnUiThread(this::onDataReady);
    }

    /**
     * Does nothing without a live renderer and surface, for example in mode 0, where refreshViews
     * has set surfaceView to null. The effect runs on the GL thread through queueEvent.
     */
    public final void queueEffect(FaceRenderer.Effect effect) {
        if (effect != null && this.renderer != null && this.surfaceView != null) {
            this.surfaceView.queueEvent(() -> EmotionMakerActivity.this.applyEffect(effect));
        }
    }

    /**
     * Replaces the renderer's bitmap-ready callback, so the next render delivers its bitmap to
     * effect instead of onBitmapLoaded.
     */
    private void applyEffect(FaceRenderer.Effect effect) {
        this.renderer.setOnBitmapReady(effect);
        this.surfaceView.requestRender();
    }

    /**
     * Every selection rebuilds the effect layer for the new mode and logs the mode number.
     */
    private void onModeSelected(int newMode, boolean selected) {
        this.mode = newMode;
        this.refreshViews();
        this.trackEvent("em_stat_" + newMode);
    }

    private void onCloseClick(View unused) {
        this.trackEvent("se_up");
        this.navigateBack();
    }

    public final void returnToTakePhoto() {
        SeTakePhotoActivity.launchFromEmotionMaker(this);
        this.finish();
    }

    public final void onSaveClick(View view) {
        this.trackEvent("se_sv");
        this.saveResult();
    }

    /**
     * The saver is told a bitmap is coming before the render is queued; the next rendered frame
     * then goes to saveBitmap and, through imageSaver's callback, to openResult.
     */
    public final void saveResult() {
        this.imageSaver.requestBitmap();
        this.queueEffect(this::saveBitmap);
    }

    /**
     * Adds the current mode and the experiment variant to every event built on this page.
     */
    @Override
    public AnalyticsHelper.EventBuilder createEventBuilder() {
        AnalyticsHelper.EventBuilder builder = super.createEventBuilder();
        builder.putParam("em_stat_", this.mode);
        builder.putParam("sw_mn_sbs_entry", ExperimentHelper.getVariant());
        return builder;
    }

    @Override
    public String getPageName() {
        return "se_em_main";
    }

    @SuppressLint(value={"ClickableViewAccessibility"})
    public final void initViews() {
        DialogFactory.prepareAd(this);
        // Keeps onResume from reporting until completeInit has run with data ready.
        this.paused = true;
        this.featureEnabled = DialogFactory.featureFlags.isEnabled("emotions");
        this.faceImageView = this.findViewById(ResourceIds.ff_face_image);
        this.container = this.findViewById(ResourceIds.ff_container);
        this.compareView = this.findViewById(ResourceIds.ff_compare);
        this.optionGroup = this.findViewById(ResourceIds.ff_option_group);
        // SIZE_ORIGINAL loads the full-size bitmap, so the bitmap given to detection and the
        // renderers is not scaled down to the view.
        ImageLoader.with((Activity)this).asBitmap().load(this.inputUri).override(Target.SIZE_ORIGINAL).into(this.faceImageView);
        if (this.featureEnabled) {
            ImageView shotmask = this.findViewById(ResourceIds.ff_shot_mask);
            // Only with the feature on, a blurred copy of the photo fills the shot mask and the
            // watch-video button is wired up.
            ImageLoader.with((Activity)this).asBitmap().apply(RequestOptions.bitmapTransform(new BlurFilter(25, 3))).load(this.inputUri).into(shotmask);
            this.findViewById(ResourceIds.ff_watch_video).setOnClickListener(this::onWatchVideoClick);
        }
        // Setting the bitmap starts the landmark chain; if the load fails, the page finishes.
        this.faceImageView.setOnBitmapSet(new ResultCallback<Bitmap>(){

            @Override
            public void onSuccess(Bitmap bitmap) {
                EmotionMakerActivity.this.bitmapRef = new WeakReference<Bitmap>(bitmap);
                EmotionMakerActivity.this.onInputBitmap(bitmap);
            }

            @Override
            public void onFailure(Throwable e) {
                EmotionMakerActivity.this.finish();
            }
        });
        RecyclerView modeView = this.findViewById(ResourceIds.ff_mode_list);
        modeView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        modeView.setAdapter(new ModeAdapter(this, this::onModeSelected));
        View closeButton = this.findViewById(ResourceIds.ff_close);
        closeButton.setOnClickListener(this::onCloseClick);
        (this.saveButton = this.findViewById(ResourceIds.ff_save)).setOnClickListener(this::onSaveClick);
        this.compareView.setClickable(true);
        // While pressed, the effect layer fades out to show the original photo.
        this.compareView.setOnTouchListener(new View.OnTouchListener(){
            // Set on up or cancel so that a fade still running stops changing alpha and cannot
            // undo the reset to 1.
            public boolean cancelled;
            private void updateAlpha(FFBaseSurfaceView view, ValueAnimator animator) {
                if (this.cancelled) {
                    return;
                }
                view.setAlpha(((Float)animator.getAnimatedValue()).floatValue());
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        this.cancelled = false;
                        if (EmotionMakerActivity.this.surfaceView != null) {
                            FFBaseSurfaceView surfaceView = EmotionMakerActivity.this.surfaceView;
                            ValueAnimator animator = ValueAnimator.ofFloat(new float[]{1.0f, 0.0f}).setDuration(200L);
                            animator.addUpdateListener(animator1 -> updateAlpha(surfaceView, animator1));
                            animator.start();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: 
                    case MotionEvent.ACTION_CANCEL: {
                        this.cancelled = true;
                        if (EmotionMakerActivity.this.surfaceView != null) {
                            EmotionMakerActivity.this.surfaceView.setVisibility(View.VISIBLE);
                            EmotionMakerActivity.this.surfaceView.setAlpha(1.0f);
                        }
                        EmotionMakerActivity.this.trackEvent("compare");
                    }
                }
                // Returning false lets the clickable view's own handling take the down event, and
                // that is what keeps the later UP and CANCEL events coming to this listener.
                return false;
            }
        });
        // On a successful save, the saver's callback gets the saved Uri and opens the result page.
        this.imageSaver = new BitmapSaver.Task(this, this::openResult);
    }

    /**
     * True only with the feature on and mode 2 or 3 not yet marked in shownModes. For example,
     * mode 3 with nothing marked gives true, so the save and compare controls stay hidden until
     * the options group appears.
     */
    public final boolean shouldShowOptions() {
        return this.featureEnabled && (this.mode == 3 && !this.shownModes.get(3) || this.mode == 2 && !this.shownModes.get(2));
    }

    @Override
    public void onBackPressed() {
        this.trackEvent("se_bck");
        this.navigateBack();
    }

    private void openResult(Uri uri) {
        Bundle extras = new Bundle();
        extras.putInt("em_stat_", this.mode);
        FFResultActivity.launch(this, uri, extras);
    }

    /**
     * Shows the reward ad only when the "emotions" flag is unlocked; otherwise it shows a toast
     * and may reload the ad. The click event is sent in both cases.
     */
    public final void onWatchVideoClick(View view) {
        if (DialogFactory.featureFlags.isUnlocked("emotions")) {
            RewardAd rewardAd = new RewardAd(this, "emotions", "editor_emotion");
            rewardAd.setListener(new RewardAdListener(){});
            rewardAd.show();
        } else {
            ToastUtil.show(StringIds.video_not_ready);
            // Reload the ad at most once a minute.
            long now = SystemClock.uptimeMillis();
            // For example, a second tap 30000 ms after a reload gives 30000 < 60000, so no new
            // load is started.
            if (now - this.lastReloadTime >= 60000L) {
                this.lastReloadTime = now;
                new RewardAd(this, "emotions", "editor_no_ad_reload").load();
            }
        }
        AnalyticsHelper.EventBuilder event = this.createEventBuilder();
        event.setClickTarget("watch_video");
        event.putParam("page", this.getPageName());
        event.send(this, "pg_cl");
    }

    public final void navigateBack() {
        this.returnToTakePhoto();
    }

    /**
     * inputUri is read before initViews loads it. A landmark extra of an unknown type, or any
     * exception while reading it, finishes the page. With no extra, sourceData stays null and
     * detection runs later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.activity_emotion_maker);
        Intent intent = this.getIntent();
        this.inputUri = intent.getData();
        try {
            LandmarkSet extras = (LandmarkSet)intent.getParcelableExtra("ext_fc_inf4req");
            if (extras != null) {
                // The "i-lc-72" type is used directly as a FaceModel; the two "i-cl-" types are
                // copied as attributes and converted.
                if (extras.getType().equals("i-lc-72")) {
                    this.sourceData = (FaceModel)extras;
                } else {
                    if (extras.getType().equals("i-cl-72") || extras.getType().equals("i-cl-150")) {
                        this.sourceInfo = FaceAttributes.copyFrom(extras);
                        this.sourceData = FaceModel.fromAttributes(this.sourceInfo);
                    } else {
                        this.finish();
                        return;
                    }
                }
            }
        }
        catch (Exception e) {
            this.finish();
            return;
        }
        // The photo is not loaded yet, so this completeInit call returns early; needsInit lets the
        // later call from onDataReady do the work.
        this.needsInit = true;
        this.completeInit();
        this.initViews();
    }

    /**
     * Returns without a photo or data. The old surface is taken out of the field before it fades,
     * so a queued save or effect never targets it.
     */
    public final void refreshViews() {
        if (this.isBitmapRecycled() || this.sourceData == null) {
            return;
        }
        if (this.surfaceView != null) {
            FFBaseSurfaceView old = this.surfaceView;
            this.surfaceView = null;
            ValueAnimator animator = ValueAnimator.ofFloat(new float[]{1.0f, 0.0f}).setDuration(200L);
            animator.addUpdateListener(a -> this.fadeOutView(old, a));
            animator.start();
        }
        this.optionGroup.setVisibility(View.GONE);
        // Mode 0 shows the plain photo with no layer, save button or compare control.
        if (this.mode == 0) {
            this.compareView.setVisibility(View.GONE);
            this.saveButton.setVisibility(View.GONE);
            return;
        }
        DialogFactory.prepareAd(this);
        if (this.shouldShowOptions()) {
            this.saveButton.setVisibility(View.GONE);
            this.compareView.setVisibility(View.GONE);
        } else {
            this.saveButton.setVisibility(View.VISIBLE);
            this.compareView.setVisibility(View.VISIBLE);
        }
        // The new surface copies the photo view's layout params, so it covers the photo exactly.
        this.surfaceView = new FFBaseSurfaceView(this.getApplicationContext());
        this.surfaceView.setLayoutParams(this.faceImageView.getLayoutParams());
        this.surfaceView.setEGLContextClientVersion(2);
        if (this.mode == 3) {
            this.renderer = new EmotionRenderer(this.getApplicationContext(), this.sourceData, this.bitmapRef.get());
        } else if (this.mode == 2) {
            this.renderer = new FaceWarpRenderer(this.getApplicationContext(), this.sourceInfo != null ? this.sourceInfo : this.sourceData, this.bitmapRef.get());
        } else {
            this.renderer = new StickerRenderer(this.getApplicationContext(), this.sourceData, this.bitmapRef.get());
        }
        this.surfaceView.setRenderer(this.renderer);
        // WHEN_DIRTY draws only on requestRender, so every frame is asked for explicitly.
        this.surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // The first rendered bitmap calls onBitmapLoaded, which may show the options group.
        this.renderer.setOnBitmapReady(this::onBitmapLoaded);
        this.surfaceView.requestRender();
        // Index 1 puts the surface just above the container's first child.
        this.container.addView(this.surfaceView, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogFactory.releaseAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!this.paused) {
            this.reportPageShow();
        }
    }

    /**
     * True when there is no reference, when it has been cleared, or when the bitmap is recycled.
     */
    public final boolean isBitmapRecycled() {
        return this.bitmapRef == null || this.bitmapRef.get() == null || this.bitmapRef.get().isRecycled();
    }

    /**
     * Passed landmarks of version 72 are used without detection; otherwise, whether none were
     * passed or another version was, the detector runs on the bitmap and its result goes to
     * applySource.
     */
    public final void onInputBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (this.sourceData != null && this.sourceData.getVersion() == 72) {
            this.applySource(this.sourceData);
            return;
        }
        FaceLandmarkDetector.detect(this, bitmap, this::applySource);
    }

    /**
     * Does nothing until the photo is present. With needsInit set, it shows the ad, reports the
     * page and clears paused.
     */
    public final void completeInit() {
        if (this.isBitmapRecycled()) {
            return;
        }
        if (this.needsInit) {
            DialogFactory.showAd(EmotionMakerActivity.this);
            this.reportPageShow();
            this.paused = false;
        }
    }
}

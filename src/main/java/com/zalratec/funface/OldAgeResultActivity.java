/*
 * Shows an aged version of a detected face and lets the user tune its strength, save it or share
 * it. onCreate builds the face data from the intent and cancels on an "i-err" key. initViews wires
 * the controls and loads the image, and the load's callback calls setupPreview. setupPreview
 * stacks a GL surface and a transparent ImageView overlay in the preview container; the GL
 * renderer warps the face into an offscreen frame buffer, then draws it through a mask renderer.
 * The seek bar sets the renderer strength and the overlay alpha together. Save and share queue a
 * one-shot BitmapCallback that the next GL frame fills with captured pixels plus the overlay.
 */
package com.zalratec.funface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import cn.fenlavo.motu.photowonder.BaseWonderActivity;

import com.zalratec.funface.gl.FFBaseSurfaceView;
import com.zalratec.funface.view.bubbleseekbar.BubbleSeekBar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.core.AdListener;
import app.core.AdLoader;
import app.core.AnalyticsHelper;
import app.core.BitmapUtils;
import app.core.ClickGuard;
import app.core.DialogFactory;
import app.core.DrawableIds;
import app.core.EffectRenderer;
import app.core.FaceAttributes;
import app.core.FaceLandmarker;
import app.core.FaceMakeupRenderer;
import app.core.FaceModel;
import app.core.FrameBuffer;
import app.core.FaceRenderer;
import app.core.GlUtils;
import app.core.ImageLoader;
import app.core.BlurFilter;
import app.core.LandmarkSet;
import app.core.LayoutIds;
import app.core.MaskRenderer;
import app.core.Matcher;
import app.core.ResourceIds;
import app.core.ShareHelper;
import app.core.SimpleTarget;
import app.core.StringIds;
import app.core.ToastUtil;

import com.bumptech.glide.request.RequestOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class OldAgeResultActivity extends BaseWonderActivity implements View.OnClickListener {
    public Uri imageUri;
    public FaceAttributes faceInfo;
    public FaceModel ageResult;
    public ImageView resultImageView;
    public FrameBuffer frameBuffer;
    public FaceMakeupRenderer filterRenderer;
    public EffectRenderer effectRenderer;
    public MaskRenderer maskRenderer;
    public FFBaseSurfaceView glSurfaceView;
    public View shareButton;
    public View saveButton;
    public BubbleSeekBar strengthSeekBar;
    /**
     * Starting strength handed to the renderers when the GL surface is created: seek bar progress
     * divided by 50, so progress 50 gives 1.0. Later seek bar moves go straight to the renderers
     * and do not update this field.
     */
    public float strengthScale;
    public ViewGroup container;
    public boolean initialized = false;
    public boolean featureEnabled = true;
    public boolean adsDisabled = false;
    public Group adGroup;
    public long lastAdReloadTime = 0;
    public TextView titleText;
    public TextView subtitleText;
    /**
     * 0.5 when the detected age is 60 or more, otherwise 1.0; it scales seek bar strength, so
     * progress 50 at age 70 gives 0.5.
     */
    public float scaleFactor;
    /**
     * Last seek bar progress; it indexes clickedFlags and is logged as "sca". It stays 0 until the
     * bar first moves.
     */
    public int selectedIndex;
    /**
     * Set on the GL thread by applyCallback, and read and cleared by the next onDrawFrame, so each
     * callback receives exactly one frame.
     */
    public BitmapCallback pendingCallback;
    public ShareHelper shareHelper;
    /**
     * One flag per progress value 0 to 50, so the save-button action runs once per strength
     * setting.
     */
    public final boolean[] clickedFlags = new boolean[51];

    /**
     * The image travels as intent data and the landmarks as a parcelable extra; the caller
     * receives the result under request code 1001.
     */
    public static void launch(Activity activity, LandmarkSet faceInfo, Uri imageUri) {
        Intent intent = new Intent(activity, OldAgeResultActivity.class);
        intent.setData(imageUri);
        intent.putExtra("face_info", faceInfo);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_old_age_result);
        this.imageUri = getIntent().getData();
        LandmarkSet faceInfo = (LandmarkSet) getIntent().getParcelableExtra("face_info");
        this.faceInfo = FaceAttributes.copyFrom(faceInfo);
        // When the copied attributes carry the "i-err" key, the model is built from the raw
        // landmark set instead.
        if (this.faceInfo.getKey().equals("i-err")) {
            this.ageResult = FaceModel.from(faceInfo);
        } else {
            this.ageResult = FaceModel.from(this.faceInfo);
        }
        // With no usable model the screen returns RESULT_CANCELED before any view or GL setup
        // happens.
        if (this.ageResult.getKey().equals("i-err")) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        this.scaleFactor = this.faceInfo.getAge() >= 60 ? 0.5f : 1.0f;
        initViews();
        // The flag must be set before startIfReady, which otherwise skips the ready hook and page
        // report.
        this.initialized = true;
        startIfReady();
        this.shareHelper = new ShareHelper(this);
    }

    /**
     * Runs once the image loader delivers the bitmap. The overlay starts fully transparent and
     * only becomes visible as the seek bar raises its alpha.
     */
    public final void setupPreview(final Bitmap bitmap) {
        this.resultImageView = new ImageView(this);
        this.resultImageView.setImageBitmap(BitmapUtils.toOverlay(bitmap));
        this.resultImageView.setAlpha(0.0f);
        
        this.glSurfaceView = new FFBaseSurfaceView(getApplicationContext());
        this.glSurfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.glSurfaceView.setEGLContextClientVersion(2);
        
        final FaceRenderer renderer = new FaceRenderer() {
            @Override
            public void onDrawFrame(GL10 gl) {
                super.onDrawFrame(gl);
                // Draw order per frame: the effect and warped face go into the offscreen buffer,
                // then the mask renderer draws that buffer's texture to the screen.
                frameBuffer.bind();
                effectRenderer.draw(bitmap);
                filterRenderer.draw(null);
                frameBuffer.unbind();
                maskRenderer.draw(frameBuffer.texture, false);
                // If a one-shot callback was queued, grab the current GL viewport, draw
                // the result ImageView overlay on top, and forward to the callback.
                if (pendingCallback != null) {
                    Bitmap overlay = ((BitmapDrawable) resultImageView.getDrawable()).getBitmap();
                    Bitmap base = GlUtils.captureFrame(surfaceWidth, surfaceHeight);
                    pendingCallback.accept(mergeBitmaps(base, overlay));
                    // Cleared after one use, so later frames drawn for seek bar changes do not
                    // call it again.
                    pendingCallback = null;
                }
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                super.onSurfaceChanged(gl, width, height);
                // The old buffer is released before a new one is sized to the surface; the stored
                // width and height are the area captureFrame reads back.
                if (frameBuffer != null) {
                    FrameBuffer.release(frameBuffer);
                }
                frameBuffer = FrameBuffer.create(width, height);
                surfaceWidth = width;
                surfaceHeight = height;
            }

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                super.onSurfaceCreated(gl, config);
                // Runs on the GL thread with a live context, so every renderer is created here
                // rather than in setupPreview.
                double[][] permutation = FaceLandmarker.getInstance().alignFace(ageResult);
                
                filterRenderer = new FaceMakeupRenderer(getApplicationContext(), ageResult, bitmap);
                filterRenderer.setDstVertices(permutation);
                filterRenderer.setTriangles(FaceLandmarker.getInstance().getTriangleIndex());
                
                float[] size = FaceLandmarker.getInstance().getFaceSize();
                // Face size and center are turned into fractions of the bitmap size; a face 300 px
                // wide in a 1000 px bitmap gives 0.3.
                size[0] /= bitmap.getWidth();
                size[1] /= bitmap.getHeight();
                filterRenderer.setFaceSize(size);
                
                float[] center = FaceLandmarker.getInstance().getFaceCenter();
                center[0] /= bitmap.getWidth();
                center[1] /= bitmap.getHeight();
                filterRenderer.setFaceCenter(center);
                
                filterRenderer.setSrcVertices(FaceLandmarker.getInstance().loadReferenceShape(ageResult.getKey()));
                filterRenderer.setOutputSize(bitmap.getWidth(), bitmap.getHeight());
                filterRenderer.setOutputSize(bitmap.getWidth(), bitmap.getHeight());
                filterRenderer.setAlpha(strengthScale);
                
                effectRenderer = new EffectRenderer(getApplicationContext());
                maskRenderer = new MaskRenderer(getApplicationContext(), ageResult);
                maskRenderer.setStrength(strengthScale);
            }
        };
        
        this.glSurfaceView.setRenderer(renderer);
        // Frames are drawn only on requestRender, so seek bar changes and captures must each
        // request one.
        this.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.glSurfaceView.requestRender();
        // The ImageView is added after the GL view, so it sits on top of the rendered face.
        this.container.addView(this.glSurfaceView);
        this.container.addView(this.resultImageView);
    }

    public final void initViews() {
        this.featureEnabled = DialogFactory.ads.isEnabled("time_machine");
        DialogFactory.prepare(this);
        
        this.shareButton = findViewById(ResourceIds.share_button);
        this.saveButton = findViewById(ResourceIds.save_button);
        this.titleText = findViewById(ResourceIds.title_text);
        this.subtitleText = findViewById(ResourceIds.subtitle_text);
        
        bindButtons();
        this.strengthSeekBar = findViewById(ResourceIds.strength_seek_bar);
        this.strengthScale = this.strengthSeekBar.getProgress() / 50.0f;
        this.container = findViewById(ResourceIds.preview_container);
        this.adGroup = findViewById(ResourceIds.ad_group);
        
        // When the ad gate applies, a blurred copy of the photo and a watch-video button are shown
        // over the result.
        if (isFeatureEnabled()) {
            this.adGroup.setVisibility(View.VISIBLE);
            findViewById(ResourceIds.ad_cover).setClickable(true);
            ImageView adImage = findViewById(ResourceIds.ad_image);
            ImageLoader.with(this).asBitmap()
                .apply(RequestOptions.bitmapTransform(new BlurFilter(25, 3)))
                .load(this.imageUri)
                .into(adImage);
            findViewById(ResourceIds.watch_video_button).setOnClickListener(v -> onWatchVideoClick(v));
        }
        
        this.strengthSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            private void renderFrame() {
                glSurfaceView.requestRender();
            }

            @Override
            public void onProgressChanged(BubbleSeekBar bar, int progress, float normalized, boolean fromUser) {
                super.onProgressChanged(bar, progress, normalized, fromUser);
                if (filterRenderer != null) {
                    float scale = OldAgeResultActivity.this.adjustStrengthForAge((progress / 50.0f) * scaleFactor);
                    selectedIndex = progress;
                    filterRenderer.setAlpha(scale);
                    maskRenderer.setStrength(scale);
                    // The render request is queued onto the GL thread so it runs after the new
                    // strengths are set.
                    glSurfaceView.queueEvent(() -> renderFrame());
                    resultImageView.setAlpha(scale);
                }
            }
        });
        
        // The loaded bitmap flows into setupPreview; nothing is drawn before this callback fires.
        ImageLoader.with(this).asBitmap()
            .load(this.imageUri)
            .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onCleared(Drawable placeholder) {}

                @Override
                public void onReady(Bitmap bitmap, Matcher<? super Bitmap> transition) {
                    OldAgeResultActivity.this.setupPreview(bitmap);
                }
            });
        showControls();
    }

    public final boolean isFeatureEnabled() {
        return this.featureEnabled && !this.adsDisabled;
    }

    /**
     * Only ages 10 and under are boosted. Below 0.2 the strength is multiplied by 1.3 (0.1 gives
     * 0.13); from 0.2 up it is 1.3s + 0.925(s − 0.2), so 0.5 gives 0.9275 and 1.0 gives 2.04. Both
     * branches give 0.26 at 0.2, so the curve has no jump there.
     */
    public final float adjustStrengthForAge(float strength) {
        if (this.faceInfo.getAge() <= 10) {
            float threshold = 0.2f;
            if (strength < threshold) {
                strength *= 1.3f;
            } else {
                strength = 1.3f * strength + (strength - threshold) * 0.925f;
            }
        }
        return strength;
    }

    public final void bindButtons() {
        ((ImageView) findViewById(ResourceIds.back_button)).setOnClickListener(this);
        ImageView homeButton = findViewById(ResourceIds.action_button);
        homeButton.setImageResource(DrawableIds.ic_home);
        homeButton.setOnClickListener(this);
    }

    public final void startIfReady() {
        if (this.initialized) {
            DialogFactory.onReady(this);
            reportPageShow();
        }
    }

    @Override
    public String getPageName() {
        return "OldAgeResultActivity";
    }

    @Override
    public void onBackPressed() {
        logClick("scp");
        returnToTakePhoto();
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any branch runs.
        if (ClickGuard.isFastClick()) return;
        int id = view.getId();
        if (id == ResourceIds.back_button) {
            logClick("scb");
            returnToTakePhoto();
        } else if (id == ResourceIds.action_button) {
            logClick("scho");
            goHome();
        } else if (id == ResourceIds.save_button) {
            // The save button runs shareResult once per strength setting; tapping again at the
            // same progress only shows the already-saved toast.
            if (!clickedFlags[selectedIndex]) {
                sendClickLog("scs", true);
                shareResult();
                clickedFlags[selectedIndex] = true;
            } else {
                Toast.makeText(view.getContext(), getString(StringIds.already_saved), Toast.LENGTH_SHORT).show();
            }
        } else if (id == ResourceIds.share_button) {
            sendClickLog("scsh", true);
            // The share button captures the next frame, hands it to saveForShare, and opens the
            // share dialog with the resulting uri.
            queueCallback(glSurfaceView, bitmap -> saveBitmap(bitmap));
        }
    }

    /** One-shot callback invoked on the GL thread with the rendered result + overlay. */
    public interface BitmapCallback {
        void accept(Bitmap bitmap);
    }

    /**
     * Calls made before setupPreview, while the GL view is still null, are ignored. The callback
     * is stored on the GL thread, so no frame can be drawn halfway through storing it.
     */
    public final void queueCallback(FFBaseSurfaceView glView, BitmapCallback callback) {
        if (callback == null || glView == null) return;
        glView.queueEvent(() -> applyCallback(glView, callback));
    }

    private void applyCallback(FFBaseSurfaceView glView, BitmapCallback callback) {
        glView.requestRender();
        this.pendingCallback = callback;
    }

    private void saveBitmap(Bitmap bitmap) {
        // The uri callback hops to the UI thread, which the share dialog needs.
        shareHelper.saveForShare(bitmap, uri -> saveOnMainThread(uri));
    }

    private void saveOnMainThread(Uri uri) {
        runOnUiThread(() -> saveImage(uri));
    }

    private void saveImage(Uri uri) {
        DialogFactory.share(this, uri);
    }

    /**
     * If building the JSON fails, the event is still sent with whatever fields were already added.
     */
    public final void sendClickLog(String target, boolean includeIndex) {
        JSONObject params = new JSONObject();
        try {
            params.put("action", "click");
            params.put("sck", target);
            if (includeIndex) {
                params.put("sca", this.selectedIndex);
            }
        } catch (JSONException e) {}
        AnalyticsHelper.sendEventData(this, "ssk", params);
    }

    public final void logClick(String target) {
        sendClickLog(target, false);
    }

    /**
     * If the ad is ready it is shown; otherwise a toast appears and a reload runs at most once per
     * 60 s of uptime, e.g. taps at 100000, 130000 and 160000 ms reload on the first and third
     * only. The click is logged either way.
     */
    public final void onWatchVideoClick(View v) {
        if (DialogFactory.ads.isReady("time_machine")) {
            AdLoader loader = new AdLoader(this, "time_machine", "editor_old_age");
            loader.setListener(new AdListener() {
            });
            loader.show();
        } else {
            ToastUtil.show(StringIds.video_not_ready);
            long now = SystemClock.uptimeMillis();
            if (now - this.lastAdReloadTime >= 60000L) {
                this.lastAdReloadTime = now;
                new AdLoader(this, "time_machine", "editor_no_ad_reload").preload();
            }
        }
        AnalyticsHelper.EventBuilder event = createEventBuilder();
        event.setClickTarget("watch_video");
        event.putParam("page", getPageName());
        event.send(this, "pg_cl");
    }

    public final void returnToTakePhoto() {
        SeTakePhotoActivity.launchFromChangeOld(this);
        finish();
    }

    public final void shareResult() {
        // begin is called before the capture is queued, so the helper is ready before save
        // receives the bitmap.
        this.shareHelper.begin();
        queueCallback(glSurfaceView, shareHelper::save);
    }

    public final void goHome() {
        DialogFactory.goHome(this);
        finish();
    }

    /**
     * Composites the captured frame and the overlay into a new ARGB_8888 bitmap and returns null
     * when capture gave no frame.
     */
    public final Bitmap mergeBitmaps(Bitmap background, Bitmap overlay) {
        if (background == null) return null;
        Bitmap mutableBackground = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBackground);
        canvas.drawBitmap(background, 0.0f, 0.0f, null);
        Paint paint = new Paint();
        // The overlay is drawn at the ImageView's on-screen alpha clamped to 0–1; alpha 0.4 gives
        // 102 of 255, and 2.04 clamps to 255.
        paint.setAlpha((int) (Math.min(1.0f, Math.max(0.0f, resultImageView.getAlpha())) * 255));
        canvas.drawBitmap(overlay, 0.0f, 0.0f, paint);
        canvas.save();
        canvas.restore();
        return mutableBackground;
    }

    public final void showControls() {
        this.shareButton.setVisibility(View.VISIBLE);
        this.saveButton.setVisibility(View.VISIBLE);
        this.shareButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.strengthSeekBar.setVisibility(View.VISIBLE);
        this.subtitleText.setVisibility(View.VISIBLE);
        this.titleText.setVisibility(View.VISIBLE);
    }

    /**
     * Releasing is queued onto the GL thread because the renderers and frame buffer belong to its
     * context; each one is skipped if it was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.glSurfaceView != null) {
            this.glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (OldAgeResultActivity.this.filterRenderer != null) {
                        OldAgeResultActivity.this.filterRenderer.release();
                    }
                    if (OldAgeResultActivity.this.effectRenderer != null) {
                        OldAgeResultActivity.this.effectRenderer.release();
                    }
                    if (OldAgeResultActivity.this.maskRenderer != null) {
                        OldAgeResultActivity.this.maskRenderer.release();
                    }
                    if (OldAgeResultActivity.this.frameBuffer != null) {
                        FrameBuffer.release(OldAgeResultActivity.this.frameBuffer);
                    }
                }
            });
        }
    }
}

/*
 * Runs a full-screen camera screen that shows a live preview through a GPUImage filter, lets the
 * user pick color filters, and takes a photo by button, touch-to-shoot or countdown, with optional
 * autofocus first. A shot goes from the camera's JPEG callback to a fixed temp file. loadPicture
 * then reads it back, mirrors front-camera images, applies the chosen filter with an offscreen
 * GPUImage, draws the optional watermark, saves it, and posts a message that opens the editor or
 * the result screen. The captureState field gates clicks, touches, focus and flash changes. Most
 * view updates are posted as messages to mHandler so they run on the main thread and stale ones
 * can be removed. Lifecycle order matters: onCreate builds views and the CameraHolder through
 * init, onResume opens the camera, and its MSG_UPDATE_CAMERA runs onCameraOpened, which lays out
 * the preview and enters capture mode.
 */
package com.torvavel.gpucamera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import app.util.AppPaths;
import app.util.DelayTimer;
import common.DisplayUtils;
import app.util.SettingsStore;
import app.util.StorageUtils;
import app.util.ToastUtils;

import app.makeup.BitmapTaskManager;
import app.makeup.ScreenUtil;
import app.makeup.ThrottleGate;

import imaging.BitmapHelper;

import com.torvavel.camera.ui.FocusRenderer;
import com.torvavel.camera.ui.PEColorFilterPanel;
import com.torvavel.camera.ui.PEFilterContainer;
import com.torvavel.camera.ui.PreviewFrameLayout;
import com.torvavel.camera.ui.RotateImageView;
import com.torvavel.camera.ui.RotateTextView;
import com.torvavel.camera.ui.SudokuView;
import com.torvavel.camera.util.CameraAttrs;
import com.torvavel.lib.view.TwoWaysRangeSeekBar;
import com.torvavel.photoart.comics.BaseActivity;
import com.torvavel.photoart.comics.ImageAdapterActivity;
import com.torvavel.photoart.comics.MainActivity;
import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.comics.MotuProgressDialog;
import com.torvavel.photoart.imagepicker.ImagePickerActivity;
import com.torvavel.photoart.permission.PermissionBaseActivity;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import app.core.Analytics2;
import core.AnimationEndListener;
import app.core.AppPrefs;
import core.CameraEventListener;
import app.core.CameraFailedDialog;
import core.CameraOpener;
import core.CameraProxy;
import core.CameraReleaser;
import core.CameraUtils;
import app.core.DialogCallbacks;
import app.core.EditorLauncher;
import app.core.FilterBean;
import app.core.FilterConfig;
import core.FilterController;
import app.core.FilterFactory;
import core.FilterInfo;
import core.FocusManager;
import core.LayoutHelper;
import app.core.LayoutUtils;
import app.core.LogUtil;
import app.core.Logger;
import core.OrientationHelper;
import app.core.PermissionUtils;
import core.RuntimeFlags;
import app.core.SelectionListener;
import core.SizeInfo;
import core.SizeUtils;
import app.core.SmoothPaint;
import core.SpecialFilterInfo;
import core.StorageSpace;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the click, touch, seek-bar, focus, camera-event and filter-state listener
 * for almost every view it owns. Most callbacks therefore land in this one object and share its
 * fields.
 */
public class ActivityGPUCamera
        extends BaseActivity
        implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, View.OnTouchListener, Camera.OnZoomChangeListener

        , TwoWaysRangeSeekBar.OnRangeSeekBarChangeListener

        , FocusManager.Listener, CameraEventListener, FilterController.StateListener {

    private static final String DEBUG_TAG = "KVX";

    /**
     * Static monitor that updateZoomValue holds while it reads and writes the camera's zoom
     * parameters. Because it is static, every instance of this activity shares it.
     */
    public static Object zoomLock = new Object();

    public View topBar;
    public View bottomBar;
    public PreviewFrameLayout previewFrame;
    public FocusRenderer focusRenderer;


    public GPUCameraGLSurfaceView previewView;
    public RotateImageView flashButton;                // 闪光灯控制按钮
    public RotateImageView sudokuButton;        // 网格功能按钮
    public RotateImageView touchButton;        // 触屏拍摄功能按钮
    public RotateImageView countdownButton;    // 倒计时功能按钮
    public RotateImageView switchButton;        // 摄像头切换按钮
    public RotateImageView captureButton;        // 拍照按钮
    public RotateImageView closeButton;        // 关闭按钮
    public RotateImageView photoAlbumButton;    //打开本地相册按钮

    public RotateImageView filterMenuButton;    //开启关闭滤镜菜单按钮

    public RotateImageView retractRedpoint;    //滤镜红点

    public RelativeLayout filtersMenuLayout;        //滤镜列表面板

    public PEFilterContainer filterContainer;    //滤镜列表滚动条

    /**
     * Entry source, read from the "extra_from" intent extra, or forced to 8 when the launching
     * intent carries a data URI. The values 5, 7 and 8 switch on one mode: album button shown,
     * filter menu hidden, swipe filter selection off, JPEG rotation following device orientation,
     * and save results sent to MSG_OPEN_MAKEUP.
     */
    public int fromFlag = -1;
    public boolean fromDeeplinkNoti = false;
    public boolean fromDeeplink = false;

    public FilterController filterController;    //拍照滤镜管理者

    public PEColorFilterPanel colorFilterPanel;


    public TwoWaysRangeSeekBar zoomSeekBar;

    public RelativeLayout bannerLayout;   //广告条横幅

    public View bannerView;

    /**
     * Sizes in dp, converted with ScreenUtil.dpToPx. onCameraOpened uses minTouchX as the top bar
     * height and topPadding as the bottom bar height. updateTouchLayout and resizeZoomBarParams
     * add bottomPadding as the open filter menu's height.
     */
    public float minTouchX = 48.0F;
    public float topPadding = 110.0F;
    public float bottomPadding = 110.0F;


    public CameraHolder cameraHolder;


    /**
     * Offscreen GPUImage that applyFilter and applyFilterTo use on captured bitmaps. It is created
     * lazily on first use, separate from the preview instance.
     */
    public GPUImage filterImage;    //拍照后处理滤镜

    public AsyncTask<Void, Void, Bitmap> filterTask;            //后台处理滤镜的线程

    /**
     * GPUImage bound to the preview GLSurfaceView in init. setUpCamera in startCamera feeds it
     * camera frames, and setFilter on it changes the live preview.
     */
    public GPUImage gpuImage;    //预览滤镜

    /**
     * Set true by showZoomBar when it interrupts a fade, and read in the fade's end listener so a
     * hide that was interrupted does not post a second hide.
     */
    public boolean zoomBarHiding = false;

    /**
     * Becomes true in onCameraOpened. Until then updateZoomValue returns without touching camera
     * parameters.
     */
    public boolean zoomReady = false;

    /**
     * True from a second-finger down while zoom is supported until the following ACTION_UP. While
     * set, two-finger moves change zoom instead of being read as a swipe.
     */
    public boolean pinchActive = false;

    public float density;
    /**
     * Preview view height in pixels, computed in updatePreviewAndPictureSize from the chosen
     * preview size and the screen width.
     */
    public int previewHeight; //预览高度


    /**
     * Posted 3 seconds after autoFocus starts and removed by FocusCallback. If the camera never
     * reports, it cancels focus and reports failure so the state returns to PREVIEW.
     */
    public final Runnable resetFocusTask = new FocusResetRunnable();

    /**
     * Posted 3 seconds after checkAndTakePicture starts its focus pass. If the focus callback has
     * not removed it by then, it takes the picture anyway.
     */
    public final Runnable focusTimeoutTask = new TakePictureRunnable();

    public MotuProgressDialog progressDialog;

    public MotuProgressDialog takingProgressDialog;

    public MotuProgressDialog saveProgressDialog;

    /**
     * Views turned by rotateViews on each orientation quadrant change. findViews creates a new
     * set, so anything added before findViews runs is lost. Later additions (tip, switch, flash,
     * countdown and confirm buttons) come after it.
     */
    public Set<SelectionListener> touchableViews;


    /**
     * Quadrant of the device rotation, derived in OrientationListener as (displayRotation + 45) %
     * 360 / 90. It is also copied into capturedOrientation when a picture is taken.
     */
    public int orientationIndex = 0;    //方向参数 0,1,2,3
    /**
     * Rounded device rotation in degrees. It stays -1 until the first known sensor reading.
     */
    public int displayRotation = -1;


    /**
     * Unfiltered capture kept for the confirm page. Front-camera images are already mirrored. Both
     * bitmaps are recycled in onDestroy.
     */
    public Bitmap originalBitmap;
    public Bitmap capturedBitmap; // The photo with filter

    /**
     * True while the live camera page is shown. switchCaptureMode(false) clears it for the confirm
     * page, and this flag decides whether filter changes go to the preview or re-run
     * startFilterTask.
     */
    public boolean captureMode = true;    // true: camera is open,wait captured

    /**
     * Orientation quadrant recorded by updateRotation at shot time. resizeConfirmImage uses it: 0
     * or 2 get a 4:3 box, 1 or 3 fill the parent.
     */
    public int capturedOrientation = 0;
    public boolean frontCamera = false;

    /**
     * maxImageSize is passed as both the width and height limit when the fresh JPEG is decoded.
     * openResult(null) reloads the same file with a limit of 1200 instead.
     */
    public int maxImageWidth = 800;
    public int maxImageSize = 800;


    public OrientationListener orientationListener;
    public CaptureSettings settings = new CaptureSettings();

    public View countdownView;
    public RotateImageView countdownImageView;

    public View touchView;

    public View picConfirmView;
    public ImageView confirmImageView;
    public RotateImageView cancelButton;
    public RotateImageView okButton;

    public SudokuView sudokuView;

    public DelayTimer countdownHelper;
    public View filterTipView;    //滤镜tip

    /**
     * Set while a countdown runs, from onCaptureClicked or touchCapture. onBackPressed checks it
     * to abort the countdown and re-enable controls, and count 0 clears it.
     */
    public boolean filterTakingPicture;

    public boolean touchDown;    // 触屏手势
    public float touchDownX, touchX;

    public RotateTextView tipView;         //文字提示Tip

    /**
     * Finger distance in pixels and zoom bar value taken when the second finger lands. ACTION_MOVE
     * adds (current distance - start distance) / 5 to the start value.
     */
    public int pinchStartDistance, pinchStartValue;

    /**
     * Current capture phase; only setCaptureState writes it. PREVIEW is the only state in which
     * focus taps, the startup autofocus and setFocusParameters act. AFTER_TOUCH and AFTER_TIMER
     * make onClick, onTouch and switchFlashMode ignore input.
     */
    public int captureState = CAPTURE_IDLE;

    /**
     * IDLE is set on camera release and after a failed shot. PREVIEW is set when the camera starts
     * and when focus ends or is reset. AFTER_FOCUS is set by autoFocus, AFTER_TOUCH by
     * takePicture, and AFTER_TIMER by switchCamera until the new camera starts.
     */
    private static final int CAPTURE_IDLE = 0;
    private static final int CAPTURE_PREVIEW = 1; // 预览状态
    private static final int CAPTURE_AFTER_FOCUS = 2;
    private static final int CAPTURE_AFTER_TOUCH = 3;
    private static final int CAPTURE_AFTER_TIMER = 4;

    /**
     * Preview rotation in degrees from CameraUtils.getDisplayOrientation. It is applied to the
     * device and passed to gpuImage.setUpCamera.
     */
    public int displayOrientation;

    public boolean zoomBarAnimating = false;

    /**
     * Refreshed as a side effect of every isZoomSupported call. updateZoomValue scales its 0..100
     * progress by maxZoom.
     */
    public List<Integer> zoomRatios;
    public float maxZoom;

    /**
     * True while the confirm page is open. MSG_FILTER_PANELS_OPEN sets it and backToCamera clears
     * it. It chooses the page name and whether onRestart reports the confirm page.
     */
    public boolean cameraPageActive = false;


    /**
     * Filter chosen by the user. The preview shows its filter instance, and the capture path
     * builds a fresh filter from its label. onCaptureClicked reads its displayName, so a filter
     * must have been selected by then.
     */
    public FilterInfo currentColorFilter; // current color filter selected

    /**
     * These three flags are filled by initFocusSupport and copied into FocusManager by
     * initializeFocusManager. All three are false for the front camera.
     */
    public boolean autoFocusSupported;    // whether Auto-Focus mode is supported
    /**
     * Holds only the countdown beep. It is created only when sound is on at init, and onCountdown
     * checks for null before playing.
     */
    public SoundPool shutterSoundPool;
    public int countdownSoundId;
    public boolean meteringAreaSupported;    // whether Metering area is supported
    public boolean focusAreaSupported;    // whether Focus area is supported

    /**
     * Loaded once in onCreate when the watermark preference is on. A null value makes addWatermark
     * skip drawing.
     */
    public FilterBean watermark;

    public OrientationHelper orientationHelper;
    public FocusManager focusManager;
    public LayoutHelper layoutHelper;

    /**
     * Cancelled, purged and cleared when the confirm page's cancel button is clicked and in
     * onDestroy.
     */
    public Timer countdownTimer;

    /**
     * Completes a focus pass started by autoFocus(). Removing resetFocusTask first keeps the
     * 3-second fallback from also reporting a failure after a real result.
     */
    public final class FocusCallback implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            mHandler.removeCallbacks(resetFocusTask);
            onFocusFinished(success);
        }
    }

    public final FocusCallback focusCallback = new FocusCallback();

    /**
     * Action behind focusTimeoutTask. cancelAutoFocus only acts when the state is AFTER_FOCUS, so
     * this ends any focus pass and then shoots.
     */
    public final class TakePictureRunnable implements Runnable {
        @Override
        public void run() {
            cancelAutoFocus();
            takePicture();
        }
    }

    //开始捕获图片
    public final void takePicture() {
        // Needs an open device. It sets the JPEG rotation, optionally mutes audio, marks
        // AFTER_TOUCH and asks for a JPEG only. The callback writes the bytes to the temp file and
        // hands it to loadPicture with isSave true, so a successful shot is filtered and saved
        // without the confirm page. Any write failure falls through to the recovery steps at the
        // end of the callback.
        Logger.debug(DEBUG_TAG, "takePicture==============");
        // Callers disable the controls before calling, so each early return re-enables them, or
        // the screen would keep dead buttons.
        if (cameraHolder == null || cameraHolder.device == null) {
            enableCapture();
            return;
        }

        // isCapturing is true only in AFTER_TOUCH, so a second request while a JPEG is pending
        // returns here with the controls still disabled.
        if (isCapturing()) {
            Logger.debug(DEBUG_TAG, "isCapturing==============");
            return;
        }

        // Rotation must be set before the shot so the JPEG carries the orientation at shutter
        // time. This also records capturedOrientation.
        cameraHolder.updateRotation();

        final AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A no-op callback is passed when the camera sound setting is on. It is replaced by null
        // when muted.
        Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
            }
        };


        // When the camera sound setting is 0, the system, music and notification streams are muted
        // for the duration of the shot. Every path that ends the shot (the picture callback and
        // the exception handler) unmutes them under the same check.
        if (SettingsStore.getCameraSound() == 0) {
            audio.setStreamMute(AudioManager.STREAM_SYSTEM, true);
            audio.setStreamMute(AudioManager.STREAM_MUSIC, true);
            audio.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
            shutterCallback = null;
        }

        // Set before the camera call so isCapturing, onClick and onTouch reject input while the
        // JPEG is in flight.
        setCaptureState(CAPTURE_AFTER_TOUCH);
        try {
            System.gc();
            // Raw and postview callbacks are null; only the JPEG callback below receives data.
            cameraHolder.device.takePicture(shutterCallback, null, null
                    , new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            Logger.debug(DEBUG_TAG, "onPictureTaken=============");
                            if (SettingsStore.getCameraSound() == 0) {
                                audio.setStreamMute(AudioManager.STREAM_SYSTEM, false);
                                audio.setStreamMute(AudioManager.STREAM_MUSIC, false);
                                audio.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
                            }

                            // The temp file name is fixed, so each shot overwrites the previous
                            // one. openResult(null) later reloads this same path.
                            File originalFile = new File(new File(AppPaths.getTempDir()), "camera_original");
                            try {
                                // The finally block closes the stream even when write throws. The
                                // exception then reaches the catches below, which re-enable
                                // capture.
                                FileOutputStream writer = new FileOutputStream(originalFile);
                                try {
                                    writer.write(data);
                                } finally {
                                    writer.close();
                                }
                                // On success the callback returns here and skips the recovery
                                // steps. The state stays AFTER_TOUCH while loading, filtering and
                                // saving continue.
                                loadPicture(originalFile.getAbsolutePath()
                                        , maxImageSize
                                        , true);
                                return;
                            } catch (FileNotFoundException ex) {
                                ex.printStackTrace();
                                enableCapture();
                                Logger.debug(DEBUG_TAG, "File not found: " + ex.getMessage());
                            } catch (IOException ex) {
                                ex.printStackTrace();
                                enableCapture();
                                Logger.debug(DEBUG_TAG, "Error accessing file: " + ex.getMessage());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                enableCapture();
                                Logger.debug(DEBUG_TAG, "Error Exception: " + ex.getMessage());
                            }

                            // 保存失败，回到拍照界面
                            mHandler.sendEmptyMessage(MSG_SHOW_PIC_CONFIRM);
                            // Recovery after a failed write: inflate the confirm view, leave
                            // capture mode, stop the preview and reset the state to IDLE.
                            mHandler.sendEmptyMessage(MSG_LEAVE_CAPTURE);
                            try {
                                // stopPreview may throw on a camera in a bad state. It is caught
                                // so the state reset after it still runs.
                                camera.stopPreview();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            setCaptureState(CAPTURE_IDLE);
                        }
                    }, 1, 1);
        } catch (Exception e) {
            // takePicture itself threw, so no callback will arrive. The controls and muted streams
            // are restored here instead.
            e.printStackTrace();
            enableCapture();

            if (SettingsStore.getCameraSound() == 0) {
                audio.setStreamMute(AudioManager.STREAM_SYSTEM, false);
                audio.setStreamMute(AudioManager.STREAM_MUSIC, false);
                audio.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
            }
        }
    }

    /**
     * Order matters. The layout must exist before gpuImage binds its GLSurfaceView and before
     * findViews. settings.load must precede CameraHolder.init. findViews must precede
     * initListeners, initFilters and the button setup, which read the view fields. countdownHelper
     * is created in onCreate before this runs, and applyFromFlag comes last because it needs
     * filterController and filterContainer.
     */
    public void init() {

        getIntent().getBooleanExtra("GPUCamera.ReturnDirectly", false);
        if (SettingsStore.hasPendingCapture()) {
            SettingsStore.setPendingCapture(false);
        }

        setContentView(R.layout.activity_camera);
        // Display density converts the 60 dp swipe threshold used in onTouch into pixels.
        density = getResources().getDisplayMetrics().density;

        gpuImage = new GPUImage(this);
        gpuImage.setGLSurfaceView(
                (GLSurfaceView) findViewById(R.id.camera_preview));


        settings.load();
        orientationHelper = new OrientationHelper(this);

        cameraHolder = new CameraHolder();
        cameraHolder.init();
        // ScreenUtil metrics must be ready before LayoutHelper and any dpToPx call in this class.
        ScreenUtil.initScreenMetrics(this); ScreenUtil.initVisibleFrame(this);
        layoutHelper = new LayoutHelper(true);

        findViews();

        initListeners(); // 初始化监听事件

        initFilters();

        // The beep pool is built only when sound is on at creation. Turning sound on later leaves
        // the pool null, and onCountdown then plays nothing.
        if (settings.soundOn) {
            initSound();
        }

        initSettingButtons();

        // The filter tip shows until the user touches it once. onTouch then stores false under the
        // same setting id.
        if (SettingsStore.getSettingOr(24, true)) {
            filterTipView.setVisibility(View.VISIBLE);
            filterTipView.setOnTouchListener(this);
        }
        // Copies the loaded delay into the countdown helper so its icon and onCaptureClicked start
        // from the saved value.
        countdownHelper.setDelaySeconds(settings.delaySeconds);
        applyFromFlag();
    }



    /**
     * Owns the open camera device and its id. device is null between release and the next
     * successful startCamera, and most callers check for that.
     */
    public class CameraHolder {
        public CameraProxy.Device device;
        public int cameraId = 0;

        /**
         * useFrontCamera is set true before the check, so the front camera is chosen whenever one
         * exists, regardless of the loaded setting. Otherwise cameraId stays 0 and frontCamera
         * stays false.
         */
        public void init() {
            try {

                settings.useFrontCamera = true;

                if (CameraUtils.hasCamera(true)) {
                    if (settings.useFrontCamera) {
                        frontCamera = true;
                        cameraId = CameraUtils.getCameraId(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                cameraId = 0;
            }
        }

        public final void open(int id) {
            startCamera(id, false);
        }


        @SuppressLint("NewApi")
        public final void startCamera(int id, boolean start) {
            if ((device = createDevice(id)) == null) {
                mHandler.sendEmptyMessage(MSG_CAMERA_ERROR);
                return;
            }

            // Device-model-specific tweak: when the model string matches one device, auto-exposure
            // lock is set on for the front camera and off for the rear one, if the parameters
            // support it.
            if ("Nexus 5".equals(Build.MODEL)) {
                Camera.Parameters params = device.getParameters();
                if (params != null && params.isAutoExposureLockSupported()) {
                    params.setAutoExposureLock(frontCamera);
                    device.setParameters(params);
                }
            }

            // Preview and picture sizes must be in the parameters before gpuImage.setUpCamera
            // starts the preview.
            updatePreviewAndPictureSize();

            initFocusSupport();

            initializeFocusManager();

            // Display orientation depends on frontCamera, so switchCamera must update frontCamera
            // before calling open.
            displayOrientation = CameraUtils.getDisplayOrientation(orientationHelper, ActivityGPUCamera.this, frontCamera);

            CameraProxy.Device current = cameraHolder.device;
            if (current != null) {
                current.setDisplayOrientation(displayOrientation);
            }
            // FocusManager receives the camera's own orientation from
            // CameraUtils.getCameraOrientation, used to map taps to sensor coordinates.
            if (focusManager != null) {
                int cameraOrientation = CameraUtils.getCameraOrientation(
                        CameraUtils.getCameraPreferences(ActivityGPUCamera.this), cameraId);
                focusManager.setDisplayOrientation(cameraOrientation);
            }

            OrientationHelper.Result result = new OrientationHelper.Result();
            orientationHelper.getCameraInfo(cameraId, result);
            boolean isFront;
            if (result.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                isFront = true;
            } else {
                isFront = false;
            }
            int orientation = result.orientation;
            // The last two arguments are GPUImage's horizontal and vertical flips. The front
            // camera is flipped horizontally so the preview looks like a mirror.
            gpuImage.setUpCamera(device.getCamera(), displayOrientation, isFront, false);
            setCaptureState(CAPTURE_PREVIEW);

            // Startup timing: the layout update runs first, capture controls re-enable 500 ms
            // later, and the startup autofocus is tried at 1000 ms, only if the state is then
            // PREVIEW.
            mHandler.sendEmptyMessage(MSG_UPDATE_CAMERA);
            mHandler.sendEmptyMessageDelayed(MSG_ENABLE_CAPTURE, 500L);
            mHandler.sendEmptyMessageDelayed(MSG_START_FOCUS, 1000L);

            if (focusManager != null) {
                focusManager.onPreviewStarted();
            }
        }


        /**
         * An id of -1 is a hard error and throws. Any failure from CameraOpener is swallowed and
         * returned as null, which startCamera turns into the error dialog.
         */
        public final CameraProxy.Device createDevice(int id) {
            if (-1 == id) {
                throw new IllegalStateException("Can't find any camera device.");
            }
            CameraProxy.Device openedDevice;

            try {
                openedDevice = CameraOpener.open(ActivityGPUCamera.this, id);
            } catch (Exception ex) {
                ex.printStackTrace();
                openedDevice = null;
            }

            return openedDevice;
        }


        /**
         * Releasing first drops the device and posts nothing further. Resetting FocusManager
         * afterwards clears any focus it still holds for the closed camera.
         */
        public void onPause() {
            release();

            if (focusManager != null) {
                focusManager.reset("onPause");
            }
        }


        /**
         * Exceptions are swallowed. In that case no callback comes, and the resetFocusTask that
         * autoFocus() posts returns the state to PREVIEW after 3 seconds.
         */
        public final void autoFocus(Camera.AutoFocusCallback cb) {
            try {
                device.autoFocus(cb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * No null check, so callers must only call this with an open device. cancelAutoFocus() on
         * the activity guards with the AF flag and state.
         */
        public final void cancelAutoFocus() {
            device.cancelAutoFocus();
        }


        /**
         * Releases the current device, then marks AFTER_TIMER so clicks and touches are ignored
         * during the switch. It tries the opposite facing, falls back to the same facing if the
         * opposite is missing, and posts the error dialog if neither exists. On that path the
         * state stays AFTER_TIMER with no device. Otherwise open() returns the state to PREVIEW.
         */
        public void switchCamera() {
            release();
            setCaptureState(CAPTURE_AFTER_TIMER);

            //切换到另一个摄像头
            boolean openFrontCamera = !frontCamera;

            if (!CameraUtils.hasCamera(openFrontCamera)) {
                openFrontCamera = !openFrontCamera;
                if (!CameraUtils.hasCamera(openFrontCamera)) {
                    mHandler.sendEmptyMessage(MSG_CAMERA_ERROR);
                    return;
                }
            }

            if (focusManager != null) {
                focusManager.reset("switchCamera");
            }
            frontCamera = openFrontCamera;

            open(cameraId = CameraUtils.getCameraId(openFrontCamera));
        }

        // Set user default flash mode
        public void setFlashMode(int feature) {
            // Persisted before the parameters are checked, so the choice is kept even without an
            // open device. The key "flahs_mode" must match the one read in getSavedFlashMode.
            PreferenceManager.getDefaultSharedPreferences(ActivityGPUCamera.this).edit().putInt("flahs_mode", feature).commit();
            Camera.Parameters parameters = device.getParameters();
            if (parameters == null) {
                Logger.debug(DEBUG_TAG, "setFlashMode params is null.");
                return;
            }

            // Values 0, 1 and 2 match FLASH_AUTO, FLASH_ON and FLASH_OFF. Any other value leaves
            // the flash mode unchanged, though the parameters are still written back.
            switch (feature) {
                case FLASH_AUTO:
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    break;
                case FLASH_ON:
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    break;
                case FLASH_OFF:
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    break;
            }

            device.setParameters(parameters);

        }

        /**
         * Removing pending MSG_UPDATE_CAMERA keeps onCameraOpened from running after release,
         * where it would find no device and finish the activity. If device.release throws, the
         * steps after it are skipped and device keeps its old reference.
         */
        public final void release() {
            mHandler.removeMessages(MSG_UPDATE_CAMERA);
            if (device != null) {
                try {
                    device.setPreviewCallback(null);
                    device.release();
                    CameraReleaser.getInstance().release();
                    device = null;
                    setCaptureState(CAPTURE_IDLE);
                    if (focusManager != null) {
                        focusManager.onCameraReleased();
                    }

                    disableCapture();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * The start flag is passed on to startCamera, which always starts the preview through
         * gpuImage.
         */
        public void resume(boolean start) {
            startCamera(cameraId, start);
        }


        /**
         * Computes the JPEG rotation for the next shot. When fromFlag is 5, 7 or 8 the current
         * orientationIndex is used; otherwise 0 is passed in its place. Either way
         * capturedOrientation records the real quadrant for sizing the confirm image.
         */
        public final void updateRotation() {
            int orientationCompensation = CameraUtils.getCameraOrientation(
                    CameraUtils.getCameraPreferences(ActivityGPUCamera.this), cameraId);
            Camera.Parameters parameters = device.getParameters();
            if (parameters == null) {
                return;
            }

            int rotation;
            if (fromFlag != 5 && fromFlag != 7 && fromFlag != 8) {
                rotation = CameraUtils.getJpegRotation(ActivityGPUCamera.this, frontCamera, 0, orientationCompensation);
            } else {
                rotation = CameraUtils.getJpegRotation(ActivityGPUCamera.this, frontCamera, orientationIndex, orientationCompensation);
            }
            parameters.setRotation(rotation);
            capturedOrientation = orientationIndex;
            device.setParameters(parameters);
        }


        // Get the supported flash modes of current camera device
        public final List<Integer> getSupportedFlashModes() {
            // Maps the platform's flash strings to 0 (auto), 1 (on) and 2 (off), always in that
            // order. For example, a camera listing off and torch gives [2]. A missing device,
            // missing parameters or an exception gives an empty list.
            List<Integer> fm = new ArrayList<>();
            if (device == null) return fm;
            List<String> tempFms = null;

            try {
                Camera.Parameters cp = device.getParameters();

                if (cp == null) return fm;

                tempFms = cp.getSupportedFlashModes();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (tempFms == null) return fm;

            if (tempFms.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                fm.add(0);
            }
            if (tempFms.contains(Camera.Parameters.FLASH_MODE_ON)) {
                fm.add(1);
            }
            if (tempFms.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                fm.add(2);
            }

            return fm;
        }
    }

    /**
     * Defaults to FLASH_AUTO when no choice has been saved yet.
     */
    public int getSavedFlashMode() {
        return PreferenceManager.getDefaultSharedPreferences(this).getInt("flahs_mode", FLASH_AUTO);
    }

    /**
     * Must run after the device is open and before initializeFocusManager, which copies these
     * flags. The front camera is treated as having no focus or metering areas and no autofocus. On
     * the rear camera, AF needs FOCUS_MODE_AUTO in the supported list, and that mode is then
     * applied.
     */
    public final void initFocusSupport() {

        if (cameraHolder == null || cameraHolder.device == null) return;

        Camera.Parameters params = cameraHolder.device.getParameters();
        if (params == null) return;

        if (frontCamera) {
            focusAreaSupported = false;
            meteringAreaSupported = false;
            autoFocusSupported = false;

        } else {
            focusAreaSupported = CameraUtils.isFocusAreaSupported(params);
            meteringAreaSupported = CameraUtils.isMeteringAreaSupported(params); // 支持测光
            List<String> supportedFocusModes = params.getSupportedFocusModes();
            if (supportedFocusModes != null && supportedFocusModes.size() > 0) {
                autoFocusSupported = supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
            } else {
                autoFocusSupported = false;
            }
        }

        if (autoFocusSupported) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            cameraHolder.device.updateParameters(params);
        }
    }

    /**
     * A single FocusManager is kept for the activity's life. Later camera opens reset it and
     * update its mirror flag instead of creating a new one.
     */
    public final void initializeFocusManager() {
        if (focusManager == null) {
            focusManager = new FocusManager(this, frontCamera, getMainLooper(), this);
            focusManager.setFocusRenderer(focusRenderer);
        } else {
            focusManager.reset("initializeFocusManager");
            focusManager.setMirror(frontCamera);
        }

        focusManager.setSupport(focusAreaSupported, meteringAreaSupported, autoFocusSupported);
    }

    /**
     * Capture options. Only countdownOn, the front-camera choice and delaySeconds are persisted.
     * sudokuOn and touchOn start false on every creation.
     */
    public class CaptureSettings {

        public boolean sudokuOn = false; // 网格
        public boolean touchOn = false; // 触屏
        public boolean countdownOn = false; // 倒计时
        public boolean soundOn = false; // 计时音
        public boolean useFrontCamera = false;
        public int delaySeconds = 0; // 倒计时时间

        public void load() {
            // Integer ids are SettingsStore keys. The same ids are used by save and reload, so
            // they must stay in sync.
            countdownOn = SettingsStore.getSetting(22);
            useFrontCamera = SettingsStore.getSettingOr(23, true);
            delaySeconds = SettingsStore.getSettingInt(30, 0);
            if (SettingsStore.getCameraSound() != 0) {
                soundOn = true;
            }
        }

        public void save() {
            SettingsStore.setSettingBool(22, countdownOn);
            // Stores the activity's current frontCamera, not the useFrontCamera field, so the
            // camera in use at pause time is what gets saved.
            SettingsStore.setSettingBool(23, frontCamera);
            SettingsStore.setSettingInt(30, delaySeconds);
        }

        /**
         * Called from onResume. Only the countdown delay is re-read; the other options keep their
         * in-memory values.
         */
        public void reload() {
            delaySeconds = SettingsStore.getSettingInt(30, 0);
        }
    }


    /**
     * Converts sensor angles into a display rotation and a 0-3 quadrant. It rotates the touchable
     * views and informs the filter controller only when the quadrant changes.
     */
    public class OrientationListener extends OrientationEventListener {
        /**
         * Device-specific angle subtracted from each sensor reading before rounding.
         */
        public int orientationOffset = CameraAttrs.getOrientationOffset();

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientationChanging) {
            // ORIENTATION_UNKNOWN is reported when the device lies flat; the previous orientation
            // is kept.
            if (orientationChanging == ORIENTATION_UNKNOWN) return;
            int newOrientation = CameraUtils.roundOrientation(orientationChanging - orientationOffset, displayRotation);

            int orientationHistory = orientationIndex;
            // A new rounded rotation gives a new quadrant: 0 gives 45/90 = 0, 90 gives 135/90 = 1,
            // 180 gives 2, and 270 gives 315/90 = 3.
            if (displayRotation != newOrientation) {
                displayRotation = newOrientation;
                //0,1,2,3
                orientationHistory = (displayRotation + 45) % 360 / 90;
            }

            if (orientationIndex != orientationHistory) {
                orientationIndex = orientationHistory;
                //反向旋转算法
                int degrees = 4 - orientationIndex % 4;
                // degrees is 4 - index % 4, so quadrant 1 gives 3, 3 gives 1, and 0 gives 4, not
                // 0. That value goes to the filter controller, while the views take
                // displayRotation.
                rotateViews(displayRotation, degrees);

                if (filterController != null) {
                    filterController.setOrientation(degrees);
                    filterController.setTipOrientation(degrees);
                }
            }
        }
    }

    /**
     * The activity handles every listed control. previewView gets both a click and a touch
     * listener; onTouch handles swipes, pinches, taps and touch-to-shoot. disableCapture and
     * enableCapture later remove and restore the touch listener.
     */
    public void initListeners() {

        orientationListener = new OrientationListener(this);

        captureButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        previewView.setOnClickListener(this);
        previewView.setOnTouchListener(this);
        flashButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        sudokuButton.setOnClickListener(this);
        touchButton.setOnClickListener(this);
        countdownButton.setOnClickListener(this);
        previewView.setOnClickListener(this);
        filterMenuButton.setOnClickListener(this);
        photoAlbumButton.setOnClickListener(this);

        zoomSeekBar.setOnRangeSeekBarChangeListener(this);
    }

    /**
     * The red point shows only until FilterConfig records it as seen; the first filter-menu click
     * does that. With fromFlag 2 it pops in with an animation after 500 ms; otherwise it appears
     * at once.
     */
    public final void initRedPoint() {
        retractRedpoint = findViewById(R.id.retract_redpoint);
        // 滤镜红点
        if (!FilterConfig.isCameraRedpointShown()) {
            if (fromFlag == 2) {
                retractRedpoint.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateRedPoint();
                    }
                }, 500L);
            } else {
                retractRedpoint.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Looked up once and hidden until showTip. It is added to touchableViews so it turns with the
     * device.
     */
    public void initTipView() {
        if (tipView == null) {
            this.tipView = this.findViewById(R.id.rttv_tip);
            tipView.setVisibility(View.GONE);
            tipView.setOrientation(displayRotation, false);
            touchableViews.add(tipView);
        }
    }

    /**
     * Cycles to the next supported flash mode. For example, supported [0, 1, 2] with current 1
     * gives index 1, then (1 + 1) % 3 = 2, off. A current mode not in the list (getFlashMode
     * returned -1) starts again at the first entry.
     */
    public final void switchFlashMode() {
        switch (captureState) {
            case CAPTURE_AFTER_TOUCH:
            case CAPTURE_AFTER_TIMER:
                return;
        }

        int originFlash = getFlashMode();
        List<Integer> fm = cameraHolder.getSupportedFlashModes();

        // With no supported modes there is nothing to cycle, and the icon is left as it is.
        if (fm.size() == 0) return;

        int newIndex;

        int index;

        try {
            index = fm.indexOf(originFlash);
        } catch (Exception e) {
            e.printStackTrace();
            index = -1;
        }

        if (index == -1) {
            newIndex = 0;
        } else {
            newIndex = (index + 1) % fm.size();
        }

        cameraHolder.setFlashMode(fm.get(newIndex));
        updateFlashIcon(true);
    }

    @Override
    public void onFilterPanelHidden() {

    }

    /**
     * The switch button appears only when both a front and a rear camera exist. Only then does it
     * join the rotated views.
     */
    public void initSwitchButton() {
        if (CameraUtils.hasCamera(true) && CameraUtils.hasCamera(false)) {
            switchButton.setVisibility(View.VISIBLE);
            touchableViews.add(switchButton);
        } else {
            switchButton.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the selected icons for options that are on. Options that are off keep the layout's
     * default icon.
     */
    public void initSettingButtons() {
        boolean sudokuOn = settings.sudokuOn;
        if (sudokuOn) {
            if (sudokuButton != null) {
                if (sudokuOn) {
                    sudokuButton.setImageResource(R.drawable.ic_camera_sudoku_selected_pic);
                } else {
                    sudokuButton.setImageResource(R.drawable.ic_camera_sudoku);
                }
            }
        }
        if (settings.touchOn) {
            if (touchButton != null) {
                touchButton.setImageResource(R.drawable.ic_camera_touch_selected);
            } else {
                touchButton.setImageResource(R.drawable.ic_camera_touch);
            }
        }

        if (settings.countdownOn) {
            if (countdownButton != null) {
                countdownButton.setImageResource(R.drawable.ic_camera_countdown_selected_3);
            } else {
                countdownButton.setImageResource(R.drawable.ic_camera_countdown_select_off);
            }
        }
    }

    /**
     * Besides binding views, this sets the zoom bar to 0 and hides it, then builds a new
     * touchableViews set. It must therefore run before any method that adds to that set.
     */
    public void findViews() {
        this.previewFrame = this.findViewById(R.id.frame);
        this.focusRenderer = this.findViewById(R.id.focus_renderer);
        this.bottomBar = this.findViewById(R.id.rlyt_bottombar);
        this.previewView = this.findViewById(R.id.camera_preview);
        this.topBar = this.findViewById(R.id.llyt_topbar);
        this.flashButton = this.findViewById(R.id.ibtn_flash);
        this.sudokuButton = this.findViewById(R.id.ibtn_sudoku);
        this.touchButton = this.findViewById(R.id.ibtn_touch);
        this.countdownButton = this.findViewById(R.id.ibtn_countdown);
        this.switchButton = this.findViewById(R.id.ibtn_switch);
        this.captureButton = this.findViewById(R.id.ibtn_capture);
        this.closeButton = this.findViewById(R.id.ibtn_close);
        this.filterMenuButton = this.findViewById(R.id.ibtn_filtermenu_retract);
        this.photoAlbumButton = this.findViewById(R.id.ibtn_photo_album);

        filterTipView = this.findViewById(R.id.filter_tip);
        zoomSeekBar = this.findViewById(R.id.seekbar_alpha);
        zoomSeekBar.setSelectedValue(0);
        zoomSeekBar.setVisibility(View.GONE);

        initRedPoint();

        touchableViews = new HashSet<>();

        touchableViews.add(flashButton);
        touchableViews.add(sudokuButton);
        touchableViews.add(touchButton);
        touchableViews.add(countdownButton);
        touchableViews.add(switchButton);
        touchableViews.add(closeButton);
        touchableViews.add(captureButton);
        touchableViews.add(filterMenuButton);
        touchableViews.add(photoAlbumButton);
        touchableViews.add(retractRedpoint);
    }

    /**
     * Applies the entry mode. 5, 7 and 8 hide filter UI and show the album button. 9 collapses the
     * list and selects group 2. 10 unlocks and shows the color filter panel. Any other value shows
     * the filter menu button. It runs from init and again from onNewIntent.
     */
    public final void applyFromFlag() {
        if (fromFlag == 5 ||
                fromFlag == 7 ||
                fromFlag == 8) {
            if (filterController != null) {
                filterController.collapse();
            }
            filterTipView.setVisibility(View.GONE);
            filterMenuButton.setVisibility(View.GONE);
            photoAlbumButton.setVisibility(View.VISIBLE);
        } else if (fromFlag == 9) {
            filterContainer.setExpanded(false);
            filterMenuButton.setVisibility(View.VISIBLE);
            photoAlbumButton.setVisibility(View.GONE);
            if (filterController != null) {
                filterController.selectGroup(2);
            }
        } else if (fromFlag == 10) {
            filterContainer.setExpanded(false);
            colorFilterPanel.setLocked(false);
            filterMenuButton.setVisibility(View.VISIBLE);
            photoAlbumButton.setVisibility(View.GONE);
            if (filterController != null) {
                filterController.showColorFilters();
            }
        } else {
            filterMenuButton.setVisibility(View.VISIBLE);
            photoAlbumButton.setVisibility(View.GONE);
        }
    }

    /**
     * isZoomSupported also refreshes maxZoom and zoomRatios as a side effect.
     */
    public final void checkZoom() {
        if (isZoomSupported()) {
            initZoomBar();
        }
    }

    /**
     * Message codes for CameraHandler. Posting through mHandler keeps view work on the main thread
     * and lets pending work be cancelled, for example MSG_UPDATE_CAMERA on release or
     * MSG_HIDE_ZOOMBAR when a new pinch starts.
     */
    private static final int MSG_LEAVE_CAPTURE = 1;
    private static final int MSG_CAMERA_ERROR = 2;
    private static final int MSG_UPDATE_SUDOKU = 3;
    private static final int MSG_UPDATE_CAMERA = 4;
    private static final int MSG_UPDATE_TOUCH = 5;
    private static final int MSG_COUNTDOWN = 6;
    private static final int MSG_SHOW_PIC_CONFIRM = 7;
    private static final int MSG_UPDATE_TOUCH_LAYOUT = 8;

    private static final int MSG_UPDATE_ZOOM = 400;
    private static final int MSG_SHOW_ZOOMBAR = 401;
    private static final int MSG_HIDE_ZOOMBAR = 402;

    private static final int MSG_FILTER_PANELS_OPEN = 403; // 滤镜处理后，显示确认页面

    private static final int MSG_ENABLE_CAPTURE = 404;

    private static final int MSG_START_FOCUS = 405;

    private static final int MSG_OPEN_MAKEUP = 406;
    private static final int MSG_OPEN_RESULT = 407;

    /**
     * Runs on the thread that created the activity, because mHandler is built in a field
     * initializer with the no-argument Handler constructor.
     */
    private class CameraHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LEAVE_CAPTURE:
                    switchCaptureMode(false);
                    break;

                // 摄像头打不开
                case MSG_CAMERA_ERROR:
                    showCameraErrorDialog();
                    break;

                // 网格功能
                case MSG_UPDATE_SUDOKU:
                    // The grid ViewStub is inflated on first use only, then shown and sized from
                    // layoutHelper's grid top and preview size.
                    if (!settings.sudokuOn) {
                        if (sudokuView == null) {
                            return;
                        }
                        sudokuView.setVisibility(View.GONE);
                    } else {
                        if (sudokuView == null) {
                            ViewStub sudokuStub = previewFrame.findViewById(R.id.sudoku_view_stub);
                            sudokuView = (SudokuView) sudokuStub.inflate();
                        }
                        sudokuView.setVisibility(View.VISIBLE);
                        sudokuView.setGrid(layoutHelper.getGridTop(), layoutHelper.getPreviewWidth(), layoutHelper.getPreviewHeight());
                        sudokuView.invalidate();
                    }
                    break;
                case MSG_UPDATE_CAMERA:
                    onCameraOpened();
                    break;
                case MSG_UPDATE_TOUCH:
                    // The touch overlay is inflated lazily the first time touch-to-shoot is on.
                    // Its bottom margin is recomputed before it is shown.
                    if (!settings.touchOn) {
                        if (touchView == null) {
                            return;
                        }
                        touchView.setVisibility(View.GONE);
                    } else {
                        if (touchView == null) {
                            inflateTouchView();
                        }

                        refreshTouchLayout();

                        touchView.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_COUNTDOWN:
                    try {
                        // arg1 carries the remaining count. Exceptions from onCountdown are
                        // dropped here.
                        onCountdown(msg.arg1, false);
                    } catch (Exception e) {

                    }
                    break;
                case MSG_SHOW_PIC_CONFIRM:
                    // The first time, this inflates the confirm view, which also closes the filter
                    // menu. Later times only close the menu.
                    if (picConfirmView == null) {
                        inflatePicConfirm();
                    } else {
                        closeFilterMenu();
                    }
                    break;
                case MSG_UPDATE_TOUCH_LAYOUT:
                    updateTouchLayout();
                    break;
                case MSG_UPDATE_ZOOM:
                    updateZoomValue(msg.arg1);
                    break;
                case MSG_SHOW_ZOOMBAR:
                    showZoomBar((Boolean) msg.obj);
                    break;
                case MSG_HIDE_ZOOMBAR:
                    if (isZoomSupported()) {
                        hideZoomBar();
                    }
                    break;
                case MSG_FILTER_PANELS_OPEN:
                    // picConfirmView must already be inflated when this arrives, because it is
                    // made visible without a null check. The confirm image is resized only when a
                    // filtered bitmap exists and the screen is out of capture mode.
                    if (capturedBitmap != null && !captureMode) {
                        resizeConfirmImage(capturedOrientation);
                    }
                    cameraPageActive = true;
                    picConfirmView.setVisibility(View.VISIBLE);
                    showConfirmImage();
                    enableConfirmButtons();
                    break;
                case MSG_ENABLE_CAPTURE:
                    enableCapture();
                    break;
                case MSG_START_FOCUS:
                    // The state checks exclude four of the five states, so the startup autofocus
                    // runs only in PREVIEW, and only on a rear camera with AF.
                    if (cameraHolder != null && focusManager != null
                            && captureState != CAPTURE_AFTER_TOUCH
                            && captureState != CAPTURE_AFTER_TIMER
                            && captureState != CAPTURE_IDLE
                            && captureState != CAPTURE_AFTER_FOCUS
                            && !frontCamera && autoFocusSupported) {
                        focusManager.autoFocusOnStart();
                    }
                    break;
                case MSG_OPEN_MAKEUP:
                    // The editor type is 1 when fromFlag is 7, and 0 otherwise. A null URI opens
                    // nothing.
                    Uri uri = (Uri) msg.obj;
                    int type = 0;
                    if (fromFlag == 7) {
                        type = 1;
                    }
                    if (uri != null) {
                        EditorLauncher.openEditor(ActivityGPUCamera.this, uri, 1, type);
                    }
                    break;
                case MSG_OPEN_RESULT:
                    openResult((Uri) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both confirm and cancel close the activity, since the screen cannot work without a camera.
     */
    public void showCameraErrorDialog() {
        DialogCallbacks.OnConfirm confirm = new DialogCallbacks.OnConfirm() {
            @Override
            public void onConfirm() {
                finish();
            }
        };

        DialogCallbacks.OnCancel cancel = new DialogCallbacks.OnCancel() {
            @Override
            public void onCancel() {
                finish();
            }
        };

        CameraFailedDialog.newInstance(confirm, cancel).show(getFragmentManager(), "");
    }


    /**
     * Three cases. Show a hidden bar at once after resizing it. Hide a visible bar when asked not
     * to show it. Or, when the bar is visible and a fade is running, cancel the fade, set
     * zoomBarHiding so the fade's end listener posts no hide, and keep it shown.
     */
    public final void showZoomBar(boolean showZoomSeekBar) {
        if (zoomSeekBar == null) {
            return;
        }
        if (showZoomSeekBar && zoomSeekBar.getVisibility() != View.VISIBLE) {
            resizeZoomBarParams(true);
            zoomSeekBar.setVisibility(View.VISIBLE);

        } else if (!showZoomSeekBar && zoomSeekBar.getVisibility() != View.GONE) {

            zoomSeekBar.setVisibility(View.GONE);

        } else if (showZoomSeekBar && !zoomBarAnimating) {
            if (zoomSeekBar.getAnimation() != null) {
                zoomSeekBar.getAnimation().cancel();
            }
            zoomBarHiding = true;
            zoomSeekBar.clearAnimation();
            mHandler.removeMessages(MSG_SHOW_ZOOMBAR);
            resizeZoomBarParams(true);
            zoomSeekBar.setVisibility(View.VISIBLE);
        }
    }

    public Handler mHandler = new CameraHandler();

    @Override
    public void onZoomChange(int zoomValue, boolean stopped, Camera camera) {
        // DO NOTHING
    }


    /**
     * Action behind resetFocusTask: after a 3-second focus timeout the pass is cancelled and
     * reported as failed.
     */
    public final class FocusResetRunnable implements Runnable {
        @Override
        public void run() {
            cancelAutoFocus();
            onFocusFinished(false);
        }
    }

    public final void initSound() {
        // The pool plays at most one stream at a time on the music stream. The asset descriptor is
        // closed right after load.
        shutterSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        try {
            AssetFileDescriptor afd = getResources().getAssets().openFd("raw/countdown.ogg");
            countdownSoundId = shutterSoundPool.load(afd, 1);
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void startFaceDetection() {
        // DO NOTHING
    }

    @Override
    public void stopFaceDetection() {
        // DO NOTHING
    }

    @Override
    @TargetApi(14)
    public void setFocusParameters() {

        // Focus and metering areas are pushed only in PREVIEW, and only when the ICS runtime flag
        // is set.
        if (captureState != CAPTURE_PREVIEW) return;

        if (RuntimeFlags.atLeastIcs) {
            if (cameraHolder == null || cameraHolder.device == null) {
                return;
            }
            Camera.Parameters params = cameraHolder.device.getParameters();
            if (params == null) return;

            // Areas come from FocusManager and are applied only where initFocusSupport found
            // support.
            if (focusAreaSupported) {
                params.setFocusAreas(focusManager.getFocusAreas());
            }

            if (meteringAreaSupported) {
                params.setMeteringAreas(focusManager.getMeteringAreas());
            }
            cameraHolder.device.updateParameters(params);
        }
    }

    @Override
    public void onFocusReset() {
        // FocusManager calls this after clearing focus, to make the screen ready for new taps.
        setCaptureState(CAPTURE_PREVIEW);
    }

    @Override
    public void capture() {
        // FocusManager's capture request goes through the same storage and device checks as the
        // capture button.
        checkAndTakePicture();
    }

    public final void onFocusFinished(boolean success) {
        // FocusManager is told the result first, then the state returns to PREVIEW so the next tap
        // or capture is accepted.
        if (focusManager != null) {
            focusManager.onAutoFocus(success, false, true);
        }

        setCaptureState(CAPTURE_PREVIEW);
    }

    public final void onSingleTapUp(int x, int y) {
        if (cameraHolder == null) return;

        // Same gate as the startup autofocus: tap-to-focus runs only in PREVIEW on a rear camera
        // with AF support.
        if (focusManager != null &&
                captureState != CAPTURE_AFTER_TOUCH &&
                captureState != CAPTURE_AFTER_TIMER &&
                captureState != CAPTURE_IDLE &&
                captureState != CAPTURE_AFTER_FOCUS &&
                !frontCamera &&
                autoFocusSupported) {
            focusManager.onSingleTapUp(x, y, true, true);
        }
    }

    // 倒计时动画
    public final void startCountdownAnimation(int currentCount) {
        // Each animation in the set is forced to 1 second. When it ends, the next count (current -
        // 1) is posted after removing any queued count, so 3 gives 2, then 1, then 0, which takes
        // the shot.
        AnimationSet bs = (AnimationSet) AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.countdown_eyeblink);
        for (Animation a : bs.getAnimations()) {
            a.setDuration(1000L);
        }
        final int nextCount = currentCount - 1;
        bs.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHandler.removeMessages(MSG_COUNTDOWN);
                mHandler.obtainMessage(MSG_COUNTDOWN, nextCount, 0).sendToTarget();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        countdownImageView.clearAnimation();
        countdownImageView.startAnimation(bs);
    }

    // 渐隐zoombar
    public final void hideZoomBar() {
        // A fade runs only from a visible bar.
        if (zoomSeekBar.getVisibility() != View.VISIBLE) return;
        if (!zoomBarAnimating) {
            zoomSeekBar.clearAnimation();
        }
        AlphaAnimation aa = new AlphaAnimation(1.0F, 0.0F);
        aa.setInterpolator(new DecelerateInterpolator());
        aa.setDuration(1000L);
        // The end listener posts a hide only if showZoomBar did not interrupt the fade
        // (zoomBarHiding still false). zoomBarAnimating reads false while the fade runs and true
        // once it ends.
        aa.setAnimationListener(new AnimationEndListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!zoomBarHiding) {
                    if (zoomSeekBar.getVisibility() == View.VISIBLE) {
                        mHandler.obtainMessage(MSG_SHOW_ZOOMBAR, Boolean.FALSE).sendToTarget();
                    }
                }
                zoomBarAnimating = true;
            }
        });
        zoomBarAnimating = false;
        zoomBarHiding = false;
        zoomSeekBar.startAnimation(aa);
    }

    /**
     * Swaps the confirm image to the filtered result.
     */
    public final void showFilteredBitmap() {
        confirmImageView.setImageBitmap(capturedBitmap);
    }

    public final void showConfirmImage() {
        // The unfiltered image is shown at once with a loading dialog. 500 ms later the dialog is
        // dismissed and the filtered bitmap replaces it, if the activity is still alive.
        // isDestroyed exists only from API 17, hence the version checks.
        if (picConfirmView != null && originalBitmap != null) {
            // 先显示原图
            confirmImageView.setImageBitmap(originalBitmap);
            if (!isFinishing() && Build.VERSION.SDK_INT >= 17 && !isDestroyed()) {
                progressDialog = MotuProgressDialog.showLoading(this);
            }
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Dismiss the progress dialog and show captured bitmap
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (picConfirmView != null && capturedBitmap != null && !isFinishing()) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (!isDestroyed()) {
                            showFilteredBitmap();
                        }
                    } else {
                        showFilteredBitmap();
                    }
                }
            }
        }, 500L);
    }

    // 打开关闭倒计时
    public final void toggleCountdown() {
        // Advances the helper to its next delay, then sets countdownOn from whether any delay
        // remains. The helper's listener callbacks update the icon.
        if (countdownHelper != null) {
            countdownHelper.cycleDelay();
        }
        if (countdownHelper != null && countdownHelper.hasDelay()) {
            settings.countdownOn = true;
        } else if (countdownHelper != null && !countdownHelper.hasDelay()) {
            settings.countdownOn = false;
        }
        if (countdownButton != null) {
            countdownHelper.notifyListener();
        }
    }


    // 打开关闭网格
    public final void toggleSudoku() {

        // The grid flag is kept only in memory. The message does the view work, and the icon
        // follows the new value.
        settings.sudokuOn = !settings.sudokuOn;

        mHandler.sendEmptyMessage(MSG_UPDATE_SUDOKU);

        if (sudokuButton != null) {
            if (settings.sudokuOn) {
                sudokuButton.setImageResource(R.drawable.ic_camera_sudoku_selected_pic);
            } else {
                sudokuButton.setImageResource(R.drawable.ic_camera_sudoku);
            }
        }
    }


    // 打开关闭触屏拍摄
    public final void toggleTouch() {

        // Touch-to-shoot is toggled in memory only. MSG_UPDATE_TOUCH inflates or hides the
        // overlay.
        settings.touchOn = !settings.touchOn;

        mHandler.sendEmptyMessage(MSG_UPDATE_TOUCH);

        if (touchButton != null) {
            if (settings.touchOn) {
                touchButton.setImageResource(R.drawable.ic_camera_touch_selected);
            } else {
                touchButton.setImageResource(R.drawable.ic_camera_touch);
            }
        }
    }

    @Override
    public void onFilterCaptureClicked() {
        // Controls are disabled before the shared capture path so a second tap cannot start
        // another shot.
        disableCapture();
        JSONObject jo = new JSONObject();
        try {
            jo.put("click_in_camrera", "take_photo_click_in_filter");
            Analytics2.init(this);
            Analytics2.logEvent("in_camera", jo);
        } catch (JSONException e) {
        }
        onCaptureClicked();
    }

    public final void reportEnter() {
        // For fromFlag 1 or 2 the analytics source is set again.
        if (fromFlag == 2 ||
                fromFlag == 1) {
            Analytics2.init(this);
            Analytics2.setSource(2);
        }
    }

    public final void reportConfirmPage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", "page_camera_confirm");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics2.init(this);
        Analytics2.logEvent("page_show", jsonObject);
    }

    public final void reportDeeplink() {
        // The notification deep link takes precedence. If both flags are set, only its event is
        // logged.
        if (fromDeeplinkNoti) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deeplink_noti_jump_suc", "meizhuang");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics2.init(MainApplication.getInstance());
            Analytics2.logEvent("deeplink_key", jsonObject);
            Analytics2.init(MainApplication.getInstance());
            Analytics2.setSource(2);
        } else if (fromDeeplink) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deeplink_noti_jump_suc", "dp_meizhuang");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Analytics2.init(MainApplication.getInstance());
            Analytics2.logEvent("deeplink_key", jsonObject);
            Analytics2.init(MainApplication.getInstance());
            Analytics2.setSource(2);
        }
    }

    public final void initZoomBar() {

    }

    public final void updateTouchLayout() {
        // Computes the touch overlay's bottom margin. In full screen it is the bottom bar height
        // minus the part of the screen below the visible preview. For example, preview top 0,
        // preview height 2400, screen 2200 and bar 300 give a visible bottom of 2200 and a margin
        // of 300 - 0 = 300. An open menu adds dpToPx(110). filterController must already exist.
        if (touchView != null) {
            boolean menuOpen = filterController.isMenuOpen();
            int touchViewBottomMargin = 0;

            int menuHeight = menuOpen ? ScreenUtil.dpToPx(bottomPadding) : 0;

            if (this.layoutHelper.isFullScreen()) {
                float previewBottom = layoutHelper.getPreviewTop() + layoutHelper.getPreviewHeight();
                float visibleBottom = previewBottom >= layoutHelper.getScreenHeight() ? layoutHelper.getScreenHeight() : previewBottom;
                touchViewBottomMargin = (int) (layoutHelper.getBottomBarHeight() - (layoutHelper.getScreenHeight() - visibleBottom));
            }

            int bottomMargin = touchViewBottomMargin + menuHeight;

            RelativeLayout.LayoutParams layoutParamsListDelicate = (RelativeLayout.LayoutParams)
                    touchView.getLayoutParams();
            // Layout params are reassigned only when the margin changes, avoiding a layout pass
            // each time.
            if (bottomMargin != layoutParamsListDelicate.bottomMargin) {
                layoutParamsListDelicate.bottomMargin = bottomMargin;
                touchView.setLayoutParams(layoutParamsListDelicate);
            }

            // The touch-to-shoot area runs from the preview top to the preview bottom minus the
            // margin, so touches over the menu or bar do not shoot.
            layoutHelper.setTouchArea(0.0F,
                    layoutHelper.getPreviewTop(),
                    layoutHelper.getScreenWidth(),
                    layoutHelper.getPreviewTop() + layoutHelper.getPreviewHeight() - bottomMargin);
        }
    }


    public final void refreshTouchLayout() {
        if (touchView != null) {
            updateTouchLayout();
        }
    }

    /**
     * Runs from MSG_UPDATE_CAMERA after the camera starts. With no device it finishes the activity
     * with a retry toast. Otherwise it lays out the preview, sizes the focus area, initialises the
     * focus renderer and tip, updates the grid, enables zoom and touch layout, and enters capture
     * mode, which sets up flash, the switch button and the touch overlay.
     */
    public final void onCameraOpened() {
        if (cameraHolder == null || cameraHolder.device == null) {
            finish();
            ToastUtils.showShortResource(R.string.oom_retry);
            return;
        }

        int topPaddingPixel = ScreenUtil.dpToPx(minTouchX);
        int bottomPaddingPixel = ScreenUtil.dpToPx(topPadding);

        if (topBar != null && bottomBar != null && layoutHelper != null) {
            layoutHelper.setBarHeights(topPaddingPixel, bottomPaddingPixel);
        }

        // With camera parameters the focus area matches the laid-out preview; without them it
        // falls back to the visible screen size.
        if (cameraHolder.device.getParameters() != null && layoutHelper != null && previewFrame != null) {

            // Set preview frame with current dimension
            layoutHelper.setPreviewLayout(previewFrame.layoutPreview(layoutHelper
                    , layoutHelper.getAspectRatio(), this));
            if (focusManager != null) {
                focusManager.setPreviewSize(layoutHelper.getPreviewWidth(), layoutHelper.getPreviewHeight());
            }
        } else {
            if (focusManager != null) {
                focusManager.setPreviewSize(ScreenUtil.visibleWidth, ScreenUtil.visibleHeight);
            }
        }

        focusRenderer.init(false, topPaddingPixel);

        initTipView();

        mHandler.sendEmptyMessage(MSG_UPDATE_SUDOKU);

        zoomReady = true;

        updateTouchLayout();

        switchCaptureMode(true);
    }


    public void onCaptureClicked() {

        // currentColorFilter must be set here, since its displayName is read outside the JSON
        // exception handler.
        JSONObject jo = new JSONObject();
        try {
            jo.put("filter_selected_in_camera", currentColorFilter.displayName);
            Analytics2.init(this);
            Analytics2.logEvent("in_camera", jo);
        } catch (JSONException e) {

        }

        // Any pending zoom bar show or hide is dropped, and a hide is posted so the bar is gone
        // for the shot.
        mHandler.removeMessages(MSG_HIDE_ZOOMBAR);
        mHandler.removeMessages(MSG_SHOW_ZOOMBAR);
        mHandler.obtainMessage(MSG_SHOW_ZOOMBAR, Boolean.FALSE).sendToTarget();

        // Three paths. With countdown on, the first count is the helper's delay (10 starts at the
        // ten image). With AF needed, FocusManager focuses and then calls capture. Otherwise the
        // shot is checked and taken at once.
        int second = countdownHelper.getDelaySeconds();
        if (settings.countdownOn) {
            filterTakingPicture = true;
            mHandler.removeMessages(MSG_COUNTDOWN);
            mHandler.obtainMessage(MSG_COUNTDOWN, second, 0).sendToTarget();
        } else if (autoFocusSupported && focusManager.isFocusNeeded()) {
            // Capture in AF callback
            focusManager.focusAndCapture(true);

        } else {
            checkAndTakePicture();
        }
    }

    public void checkAndTakePicture() {
        // Each failed check re-enables the controls, because callers disabled them before asking
        // for a shot.
        if (!StorageUtils.isSdcardMounted(this)) {
            ToastUtils.showLongResource(R.string.sdcard_error);
            enableCapture();
            return;
        }
        if (StorageSpace.isFull()) {
            ToastUtils.showLongResource(R.string.sdcard_full_text);
            enableCapture();
            return;
        }
        if (cameraHolder == null || cameraHolder.device == null) {
            enableCapture();
            return;
        }
        // Preview clicks are detached for the shot. They are reattached on return to the camera,
        // after a failed save, and in onResume.
        previewView.setOnClickListener(null);
        if (cameraHolder.device.getParameters() == null) {
            takePicture();
            return;
        }
        // With AF the shot waits for the focus callback, and focusTimeoutTask shoots after 3
        // seconds if that callback never comes.
        if (autoFocusSupported) {
            // 对焦后拍照，超时后直接拍照
            cameraHolder.device.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // The timeout is removed first so it cannot fire after this shot. isCapturing
                    // would also block a second call.
                    mHandler.removeCallbacks(focusTimeoutTask);
                    try {
                        takePicture();
                    } catch (Exception e) {
                        e.printStackTrace();
                        takePicture();
                    }
                }
            });
            mHandler.postDelayed(focusTimeoutTask, 3000L);
        } else {
            takePicture();
        }
    }

    /**
     * These values match the list built by getSupportedFlashModes and the values returned by
     * getFlashMode.
     */
    private static final int FLASH_AUTO = 0;
    private static final int FLASH_ON = 1;
    private static final int FLASH_OFF = 2;

    // 拍摄状态变化
    public void disableCapture() {
        // Disables the buttons and filter touch. It also detaches the filter menu click listener
        // and the preview touch listener, since disabling alone leaves those active. enableCapture
        // restores both.
        Logger.debug(DEBUG_TAG, "---> captureDisEnabled");
        flashButton.setEnabled(false);
        setFilterTouchEnabled(false);

        captureButton.setEnabled(false);
        countdownButton.setEnabled(false);
        switchButton.setEnabled(false);
        closeButton.setEnabled(false);
        filterMenuButton.setEnabled(false);
        //拍摄中不允许触摸
        filterMenuButton.setOnClickListener(null);
        previewView.setOnTouchListener(null);
    }

    public final void resizeZoomBarParams(boolean displayAtOnce) {
        // Places the zoom bar above the preview bottom and the menu. Outside full screen the
        // margin is screen height - top margin - preview height; for example 2000 - 150 - 1440 =
        // 410. An open filter menu adds dpToPx(110).
        if (this.zoomSeekBar.getVisibility() == View.VISIBLE
                || displayAtOnce) {
            RelativeLayout zoomTipRl = this.findViewById(R.id.seekbar_tip_rl);
            Logger.info("ActivityGPUCamera", "resizeZoomBarParams");

            int menuHeight = this.filterController.isMenuOpen() ? ScreenUtil.dpToPx(bottomPadding) : 0;

            int zoomBartipSeekbarBottomMargin = 0;
            if (!this.layoutHelper.isFullScreen()) {
                zoomBartipSeekbarBottomMargin = (layoutHelper.getScreenHeight() -
                        layoutHelper.getTopMargin() - layoutHelper.getPreviewHeight());
            }

            zoomBartipSeekbarBottomMargin = zoomBartipSeekbarBottomMargin + menuHeight;

            RelativeLayout.LayoutParams layoutParamsTouchcap = (RelativeLayout.LayoutParams) zoomTipRl.getLayoutParams();
            if (zoomBartipSeekbarBottomMargin != layoutParamsTouchcap.bottomMargin) {
                layoutParamsTouchcap.bottomMargin = zoomBartipSeekbarBottomMargin;
                Logger.info("ActivityGPUCamera", "layoutParamsTouchcap.bottomMargin = " + layoutParamsTouchcap.bottomMargin);
                zoomTipRl.setLayoutParams(layoutParamsTouchcap);
            }
        }
    }

    public void disableConfirmButtons() {
        cancelButton.setEnabled(false);
        okButton.setEnabled(false);
    }

    public void backToCamera() {
        // Returns from the confirm page. It restores the preview to the current filter, which the
        // confirm page may have changed, clears the confirm image, and fully reopens the camera.
        // Capture mode and preview clicks come back only if reopening produced a device.
        cameraPageActive = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", "page_filter_camera");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics2.init(this);
        Analytics2.logEvent("page_show", jsonObject);

        // Restore camera color filter
        if (gpuImage != null && currentColorFilter != null) {
            if (currentColorFilter.filter != null) {
                gpuImage.setFilter(currentColorFilter.filter);
            }
        }

        confirmImageView.setImageBitmap(null);

        cameraHolder.release();
        cameraHolder.resume(false);

        if (cameraHolder.device != null) {
            switchCaptureMode(true);
            previewView.setOnClickListener(this);
        }

        filtersMenuLayout.setGravity(Gravity.BOTTOM);
    }


    @Override
    public void onCountdownOff() {
        // 关闭延时
        if (countdownButton != null) {
            countdownButton.setImageResource(R.drawable.ic_camera_countdown_select_off);
        }

        settings.countdownOn = false;
    }

    /**
     * Draws in place on the given bitmap, which must be mutable for the Canvas. The watermark is
     * scaled to a quarter of the bitmap width and placed 25 px from the left and bottom. For
     * example, a 1200x1600 photo with a 200x80 mark gives scale 300/200 = 1.5, so a 300x120 mark
     * at (25, 1455).
     */
    public final Bitmap drawWatermark(Bitmap bitmap, FilterBean watermark) {
        Canvas watermarkCanvas = new Canvas(bitmap);
        SmoothPaint watermarkPaint = new SmoothPaint();
        Matrix watermarkMatrix = new Matrix();

        float watermarkWidth = watermark.getBitmap().getWidth();
        float watermarkHeight = watermark.getBitmap().getHeight();

        float wmScaleFactor = bitmap.getWidth() / 4 / watermarkWidth;
        watermarkMatrix.postScale(wmScaleFactor, wmScaleFactor);
        watermarkMatrix.postTranslate(25.0F,
                bitmap.getHeight() - watermarkHeight * wmScaleFactor - 25.0F);
        watermarkCanvas.drawBitmap(watermark.getBitmap(), watermarkMatrix,
                watermarkPaint);
        return bitmap;
    }

    public void saveBitmap(Bitmap capturedBitmap) {

        Logger.debug(DEBUG_TAG, "saveBitmap");

        // The watermark is drawn into the same bitmap that is then saved.
        addWatermark(capturedBitmap, watermark);

        new BitmapTaskManager().saveBitmap(this, capturedBitmap
                , AppPaths.getTempDir() + "PhotoEditorCamera.jpg"
                , SettingsStore.getSaveType()
                , new BitmapTaskManager.SaveCallback() {

                    @Override
                    public void onSaved(int code, Uri uri) {
                        // Save result codes: -7 means out of memory, -1 an unknown failure, and 0
                        // success. On success the saved URI goes to the editor when fromFlag is 5,
                        // 7 or 8, and to openResult otherwise.
                        if (code == -7) {
                            if (saveProgressDialog != null) {
                                saveProgressDialog.showErrorAndDismiss(R.string.save_to_local_fail, R.string.save_fail_memory);
                            }
                            onSaveFailed(R.string.save_fail_memory);
                        } else if (code == -1) {
                            if (saveProgressDialog != null) {
                                saveProgressDialog.showErrorAndDismiss(R.string.save_to_local_fail, R.string.save_fail_unkown);
                            }
                            onSaveFailed(R.string.save_fail_unkown);
                        } else if (code == 0) {
                            int what = MSG_OPEN_RESULT;
                            if (fromFlag == 5 ||
                                    fromFlag == 7 ||
                                    fromFlag == 8) {
                                what = MSG_OPEN_MAKEUP;
                            }
                            Message message = mHandler.obtainMessage(what);
                            message.obj = uri;
                            mHandler.sendMessage(message);
                        }
                    }

                });
    }

    private void onSaveFailed(final int messageId) {
        // Runs on the UI thread because the save callback may not. It shows a toast only when no
        // save dialog showed the error, restarts the preview, returns to PREVIEW and re-enables
        // capture so the user can retry.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (saveProgressDialog == null) {
                    ToastUtils.showShortResource(messageId);
                }
                if (cameraHolder != null && cameraHolder.device != null) {
                    try {
                        cameraHolder.device.getCamera().startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setCaptureState(CAPTURE_PREVIEW);
                    previewView.setOnClickListener(ActivityGPUCamera.this);
                }
                enableCapture();
            }
        });
    }

    /**
     * Returns the same bitmap it was given, changed in place when a watermark exists.
     */
    public Bitmap addWatermark(Bitmap scaledBitmap, FilterBean currentWatermark) {
        if (currentWatermark != null) {
            drawWatermark(scaledBitmap, currentWatermark);
        }

        return scaledBitmap;
    }

    public final int getPointerDistance(MotionEvent event) {
        // Straight-line distance between the first two pointers, truncated to int. The event must
        // carry at least two pointers.
        return (int) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) +
                (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
    }

    /**
     * 读取拍摄保存的文件
     */
    public final void loadPicture(String filePath, int maxSize, final boolean isSave) {
        // Decodes the file within maxSize x maxSize. With isSave true the bitmap is mirrored for
        // the front camera, filtered, saved and logged, with no confirm page. With isSave false it
        // becomes originalBitmap and processPicture opens the confirm page. A null decode (out of
        // memory) finishes the activity with a retry toast.
        BitmapTaskManager bmTaskManager = new BitmapTaskManager();
        bmTaskManager.loadBitmap(this, Uri.fromFile(new File(filePath)), maxSize, maxSize, new BitmapTaskManager.LoadCallback() {

            @Override
            public void onLoaded(int code, Bitmap bm, Object extra) {
                Logger.debug(DEBUG_TAG, "onFileLoaded========");
                // OOM
                if (null == bm) {
                    finish();
                    ToastUtils.showShortResource(R.string.oom_retry);
                    enableCapture();
                    return;
                }

                Logger.debug(DEBUG_TAG, "onFileLoaded======== bm " + bm.getWidth() + ":" + bm.getHeight());

                if (isSave) {
                    Logger.debug(DEBUG_TAG, "isSave == true");
                    // If front camera, flip the bitmap to adapt user preview
                    if (frontCamera) {
                        // The JPEG is not mirrored while the preview is, so front-camera shots are
                        // flipped to match what the user saw.
                        bm = BitmapHelper.mirror(bm, true);
                    }

                    if (bm == null) {
                        finish();
                        ToastUtils.showShortResource(R.string.oom_retry);
                        return;
                    }

                    try {
                        Bitmap newBitmap = applyFilterTo(bm);
                        // A null filter result (applyFilterTo swallows its errors) means nothing
                        // is saved.
                        if (newBitmap != null) {
                            saveBitmap(newBitmap);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("show_in_camrera", "camera_confirm");
                        Analytics2.init(MainApplication.getInstance());
                        Analytics2.logEvent("in_camera", jo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                originalBitmap = bm;
                if (frontCamera) {
                    originalBitmap = BitmapHelper.mirror(bm, true);
                }
                try {
                    processPicture();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_CAMERA_ERROR);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_CAMERA_ERROR);
                }
            }
        });
    }

    public void processPicture() {
        // Filters synchronously on the calling thread, then posts the confirm-page message. A null
        // result still opens the page, which then shows only the original image.
        try {
            capturedBitmap = applyFilter();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mHandler.sendEmptyMessage(MSG_FILTER_PANELS_OPEN);
        JSONObject jo = new JSONObject();
        try {
            jo.put("show_in_camrera", "camera_confirm");
            Analytics2.init(this);
            Analytics2.logEvent("in_camera", jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportConfirmPage();
    }

    public Bitmap applyFilter() throws InterruptedException {
        // The offscreen GPUImage is created once. Its filter is rebuilt from the current label on
        // every call, a separate instance from the one the preview uses. With no current filter it
        // keeps whatever it had last.
        if (filterImage == null) {
            filterImage = new GPUImage(this);
        }

        if (currentColorFilter != null) {
            filterImage.setFilter(FilterController.createFilter(
                    ActivityGPUCamera.this, currentColorFilter.label));
        }

        Bitmap finalBitmap = null;
        // A recycled original gives null instead of a crash in the GPU call.
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            if (originalBitmap != null) {
                finalBitmap = filterImage.getBitmapWithFilterApplied(originalBitmap);
            }
        }
        return finalBitmap;
    }

    public Bitmap applyFilterTo(Bitmap originalBitmap) throws InterruptedException {
        if (filterImage == null) {
            filterImage = new GPUImage(this);
        }

        if (currentColorFilter != null) {
            filterImage.setFilter(FilterController.createFilter(
                    ActivityGPUCamera.this, currentColorFilter.label));
        }

        Bitmap finalBitmap = null;
        // Errors while filtering, including OutOfMemoryError, are caught and give a null result,
        // which callers treat as nothing to save.
        if (originalBitmap != null) {
            try {
                finalBitmap = filterImage.getBitmapWithFilterApplied(originalBitmap);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return finalBitmap;
    }

    @Override
    public void onBackPressed() {
        // A running countdown is aborted first, and nothing else in this handler runs.
        if (filterTakingPicture) {
            if (countdownImageView != null && countdownView != null) {
                countdownImageView.clearAnimation();
                countdownImageView.setImageDrawable(null);
                countdownView.setVisibility(View.GONE);
                mHandler.removeMessages(MSG_COUNTDOWN);
                enableCapture();
                filterTakingPicture = false;
                return;
            }
        }

        // In capture mode: close the color panel, else the filter menu, else exit. On the confirm
        // page: return to the camera if it is shown, else exit. For deep-link entries the activity
        // then also goes to main and finishes, even after returning to the camera.
        if (captureMode) {
            if (this.filterController.isColorPanelOpen()) {
                closeColorPanel();
            } else if (this.filterController.isMenuOpen()) {
                closeFilterMenu();
            } else {
                beforeExit();
                finish();
            }
        } else {
            if (this.picConfirmView != null && this.picConfirmView.isShown()) {
                backToCamera();
            } else {
                beforeExit();
                finish();
            }
        }
        if (fromDeeplinkNoti || fromDeeplink) {
            backToMain();
            finish();
        }

    }


    @Override
    public void onClick(View v) {
        // 拍照状态
        if (ThrottleGate.acquire() || captureState == CAPTURE_AFTER_TOUCH || captureState == CAPTURE_AFTER_TIMER)
            return;
        switch (v.getId()) {
            case R.id.ibtn_flash://打开或关闭闪光灯
                if (isPicConfirmShowing()) return;
                switchFlashMode();
                break;
            case R.id.ibtn_countdown:
                if (isPicConfirmShowing()) return;
                toggleCountdown();
                break;
            case R.id.iv_piccancel:
                Logger.debug(DEBUG_TAG, "===========btn_back click");
                // Leaving the confirm page stops the countdown timer before the camera reopens.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer.purge();
                    countdownTimer = null;
                }
                backToCamera();
                break;


            case R.id.ibtn_filtermenu_retract://收缩或展开滤镜列表
                JSONObject jo1 = new JSONObject();
                try {
                    jo1.put("click_in_camrera", "toggle_filters_click");
                    Analytics2.init(this);
                    Analytics2.logEvent("in_camera", jo1);
                } catch (JSONException e) {

                }

                toggleFilterMenu();

                // The red point goes away for good once the menu button is tapped.
                if (retractRedpoint.getVisibility() == View.VISIBLE) {
                    retractRedpoint.setVisibility(View.GONE);
                    FilterConfig.setCameraRedpointShown(true);
                }
                break;

            case R.id.iv_picok:
                // Confirm buttons are disabled first so the result is saved only once per tap.
                disableConfirmButtons();
                confirmPicture();
                break;

            case R.id.ibtn_close:
                // backToMain starts the main screen only when fromFlag is 8; the activity finishes
                // in every case.
                backToMain();
                finish();
                break;
            case R.id.ibtn_capture:
                Logger.debug(DEBUG_TAG, "===========btn_capture click");
                // Controls are disabled before the capture path, which re-enables them on any
                // early failure.
                disableCapture();
                onCaptureClicked();
                JSONObject jo = new JSONObject();
                try {
                    jo.put("click_in_camrera", "take_photo_click_at_bottom");
                    Analytics2.init(this);
                    Analytics2.logEvent("in_camera", jo);
                } catch (JSONException e) {
                }
                break;
            case R.id.ibtn_switch:
                JSONObject jo2 = new JSONObject();
                try {
                    jo2.put("click_in_camrera", "switch_camera_click");
                    Analytics2.init(this);
                    Analytics2.logEvent("in_camera", jo2);
                } catch (JSONException e) {

                }
                // The switch event is logged even when the switch is then ignored on the confirm
                // page.
                if (isPicConfirmShowing()) return;
                if (cameraHolder != null && captureState != CAPTURE_AFTER_TOUCH && captureState != CAPTURE_AFTER_TIMER) {
                    try {
                        cameraHolder.switchCamera();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showZoomBar(false);
                }
                break;
            case R.id.ibtn_touch:
                if (isPicConfirmShowing()) return;
                toggleTouch();
                break;
            case R.id.ibtn_sudoku:
                if (isPicConfirmShowing()) return;
                toggleSudoku();
                break;


            case R.id.ibtn_photo_album:
                // The album picker is told which makeup flow it came from, with a different tag
                // when fromFlag is 7, and the deep-link flags are passed along.
                String isFrom = "from_make_up_take_photo";
                if (fromFlag == 7) {
                    isFrom = "from_make_up_take_photo_result";
                }
                Intent intentAlbum = new Intent(this, ImagePickerActivity.class);
                intentAlbum.putExtra("is_from", isFrom);
                Bundle bundle = new Bundle();
                bundle.putString("RES", "2");
                intentAlbum.putExtra("extr_nx_act_bndl", bundle);
                if (fromDeeplinkNoti) {
                    intentAlbum.putExtra("from_deeplink_noti", fromDeeplinkNoti);
                }
                if (fromDeeplink) {
                    intentAlbum.putExtra("from_deeplink", fromDeeplink);
                }
                startActivity(intentAlbum);
                break;
            default:
                break;
        }
    }

    public final boolean isPicConfirmShowing() {
        // False until the confirm view has been inflated.
        if (picConfirmView == null) {
            return false;
        }
        return picConfirmView.getVisibility() == View.VISIBLE;
    }

    public final boolean isCapturing() {
        // True exactly while the state is AFTER_TOUCH, that is, while a JPEG is pending.
        if (captureState == CAPTURE_AFTER_TOUCH) {
            cameraHolder.device.isTakingPicture();
            return true;
        }
        return false;
    }

    public final void backToMain() {
        // Only entry 8 (which includes any data-URI launch) restarts the main screen as a new
        // task, clearing the back stack.
        if (fromFlag == 8) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            beforeExit();
        }
    }

    public final void beforeExit() {

    }

    @Override
    public String getPageName() {
        // Page name for analytics: the confirm page reports "page_camera". Otherwise entries 5, 7
        // and 8 report the makeup camera and the rest report the filter camera.
        if (!cameraPageActive) {
            if (fromFlag == 7 || fromFlag == 5 || fromFlag == 8) {
                return "page_make_up_camera";
            } else {
                return "page_filter_camera";
            }
        } else {
            return "page_camera";
        }
    }

    public int getFlashMode() {
        // Returns 0, 1 or 2 for auto, on and off. It returns -1 for the front camera, a camera
        // without flash modes, missing parameters, or any other mode string such as torch.
        if (frontCamera || cameraHolder.getSupportedFlashModes().size() <= 0) {
            return -1;
        }

        Camera.Parameters parameters = cameraHolder.device.getParameters();
        if (parameters == null) return -1;

        String flash = parameters.getFlashMode();
        if (flash == null) {
            return -1;
        }

        if (flash.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
            return 0;
        }

        if (flash.equals(Camera.Parameters.FLASH_MODE_ON)) {
            return 1;
        }

        if (flash.equals(Camera.Parameters.FLASH_MODE_OFF)) {
            return 2;
        }

        return -1;
    }

    public void updateFlashIcon(boolean enabledFlash) {
        // When disabled, the flash shows the disabled icon. A mode of -1 leaves the current icon
        // unchanged.
        if (!enabledFlash) {
            flashButton.setImageResource(R.drawable.ic_camera_flash_disable);
            return;
        }

        switch (getFlashMode()) {
            case FLASH_AUTO:
                flashButton.setImageResource(R.drawable.ic_camera_flash_auto);
                break;
            case FLASH_ON:
                flashButton.setImageResource(R.drawable.ic_camera_flash_on);
                break;
            case FLASH_OFF:
                flashButton.setImageResource(R.drawable.ic_camera_flash_off);
                break;
        }
    }

    public final void initFlashStatus() {
        // Flash is offered only on the rear camera with at least two modes, and is disabled on the
        // confirm page. The saved mode is reapplied if supported, else auto if supported. For
        // example, a camera supporting only off gets a disabled button.
        boolean flashEnabled = false;
        if (frontCamera) {
            flashButton.setEnabled(false);
        } else {
            List<Integer> fm = cameraHolder.getSupportedFlashModes();
            Logger.debug(DEBUG_TAG, "initFlashStatus mIsCaptureMode=" + captureMode + "  fm.size()=" + fm.size());
            if (fm.size() >= 2) {
                flashEnabled = true;
                if (!captureMode) {
                    flashButton.setEnabled(false);
                    flashEnabled = false;
                } else {
                    flashButton.setEnabled(true);
                }
                if (touchableViews != null) {
                    touchableViews.add(flashButton);
                }
                int savedFlash = getSavedFlashMode();
                if (fm.contains(savedFlash)) {
                    cameraHolder.setFlashMode(savedFlash);
                } else if (fm.contains(FLASH_AUTO)) {
                    cameraHolder.setFlashMode(FLASH_AUTO);
                }
            } else {
                flashButton.setEnabled(false);
            }
        }
        updateFlashIcon(flashEnabled);
    }

    public void enableCapture() {
        // Posted to the UI thread because picture, save and load callbacks call it. It reattaches
        // the filter menu click and the preview touch listeners that disableCapture removed.
        Logger.debug(DEBUG_TAG, "---> captureEnabled");
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                flashButton.setEnabled(true);
                setFilterTouchEnabled(true);

                captureButton.setEnabled(true);
                countdownButton.setEnabled(true);
                switchButton.setEnabled(true);
                closeButton.setEnabled(true);
                filterMenuButton.setEnabled(true);

                filterMenuButton.setOnClickListener(ActivityGPUCamera.this);
                previewView.setOnTouchListener(ActivityGPUCamera.this);

            }
        });
    }

    public void switchCaptureMode(boolean inCapturingPage) {
        // Entering capture mode hides the confirm page and sets up zoom, flash, the switch button
        // and the touch overlay. Leaving it only hides the grid and the touch overlay; the confirm
        // page is shown elsewhere.
        if (inCapturingPage) {
            captureMode = true;
            if (picConfirmView != null) {
                picConfirmView.setVisibility(View.GONE);
            }
            if (confirmImageView != null) {
                confirmImageView.setImageBitmap(null);
            }

            checkZoom();

            initFlashStatus();    // Init flash

            initSwitchButton();    // Init switch camera button

            mHandler.sendEmptyMessage(MSG_UPDATE_TOUCH);
        } else {
            captureMode = false;
            if (sudokuView != null) {
                sudokuView.setVisibility(View.GONE);
            }
            if (touchView != null) {
                touchView.setVisibility(View.GONE);
            }
        }
    }

    public void enableConfirmButtons() {
        cancelButton.setEnabled(true);
        okButton.setEnabled(true);
    }

    public final void setFilterTouchEnabled(boolean flg) {
        // The filter controller and the filter list's touch listener are switched together, and
        // only once both exist.
        if (filterContainer != null && filterController != null) {
            filterController.setTouchEnabled(flg);
            filterContainer.setOnTouchListener(flg ? this : null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without camera and storage permission the activity hands off to the main screen and
        // finishes before any setup.
        if (!PermissionUtils.hasCameraAndStorage()) {
            MainActivity.launchWithDeniedPermissions(this, PermissionBaseActivity.PERMISSIONS);
            finish();
            return;
        }


        try {
            LayoutUtils.measure(this);
        } catch (StackOverflowError soe) {
            soe.printStackTrace();
        }


        Analytics2.init(this);
        Analytics2.setSource(2);


        Intent intent = getIntent();
        // Any data URI marks a deep link and forces fromFlag 8. Otherwise the entry comes from the
        // "extra_from" extra, with -1 as default.
        if (intent.getData() == null) {
            fromFlag = intent.getIntExtra("extra_from", -1);
            intent.getIntExtra("ad_from", 0);
        } else {
            fromFlag = 8;
            fromDeeplink = true;
        }

        fromDeeplinkNoti = getIntent().getBooleanExtra("from_deeplink_noti", false);
        reportDeeplink();


        //倒计时相关
        countdownHelper = new DelayTimer(this);
        this.init();

        LogUtil.print("extra_from", "mFromFlag==" + fromFlag);

        JSONObject jo = new JSONObject();
        try {
            jo.put("show_in_camrera", "enter_camera");
            Analytics2.init(this);
            Analytics2.logEvent("in_camera", jo);
        } catch (JSONException e) {

        }
        reportEnter();
        // The watermark is read once here, so changing the preference later has no effect until
        // the activity is created again.
        if (AppPrefs.isAddWatermark()) {
            watermark = FilterFactory.getInstance(this).getWatermark();
        }


    }

    @Override
    public void onDestroy() {
        // Pending timers, focus callbacks and listeners are removed so none runs against a
        // destroyed activity. Both bitmaps are recycled and the sound pool released.
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }

        if (filterController != null) {
            filterController.setChangeListener(null);
            filterController.destroy();
            filterController = null;
        }

        if (mHandler != null) {
            if (focusTimeoutTask != null) {
                mHandler.removeCallbacks(focusTimeoutTask);
            }

            if (resetFocusTask != null) {
                mHandler.removeCallbacks(resetFocusTask);
            }
        }

        if (focusManager != null) {
            focusManager.release();
            focusManager = null;
        }

        try {
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }

            if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
                capturedBitmap.recycle();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (countdownHelper != null) {
            countdownHelper.clearListener();
        }

        if (shutterSoundPool != null) {
            shutterSoundPool.release();
            shutterSoundPool = null;
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        // A reused instance re-reads its entry mode, re-checks the red point, reloads or builds
        // the filters, and reapplies the entry UI. The camera is not touched here.
        super.onNewIntent(intent);
        fromFlag = intent.getIntExtra("extra_from", -1);
        reportEnter();
        initRedPoint();
        if (filterController != null) {
            filterController.reload();
        } else {
            initFilters();
        }
        applyFromFlag();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A countdown in progress is cancelled so no shot fires after pause.
        if (countdownImageView != null && countdownView != null) {

            countdownImageView.clearAnimation();

            countdownImageView.setImageDrawable(null);

            countdownView.setVisibility(View.GONE);

            mHandler.removeMessages(MSG_COUNTDOWN);
        }

        try {
            // Releases the device. If this throws, the method returns early, and settings are not
            // saved or the orientation listener disabled.
            cameraHolder.onPause(); // Let it release the camera device in here
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The delay the user cycled to is copied back before the settings are saved.
        settings.delaySeconds = countdownHelper.getDelaySeconds();

        settings.save();
        if (orientationListener != null) {
            orientationListener.disable();
        }

        if (gpuImage != null) {
            previewView.onPause();
        }
    }


    @Override
    public void onRestart() {
        super.onRestart();
        // Returning to a shown confirm page reports its page view again.
        if (picConfirmView != null && cameraPageActive) {
            reportConfirmPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Controls stay disabled until the camera's MSG_ENABLE_CAPTURE 500 ms after start. On the
        // confirm page the camera is not reopened and the controls are enabled at once.
        settings.reload();

        if (3 == fromFlag) {
            Analytics2.init(this);
            Analytics2.logKeyValue("sccc", "sccl");
        }
        if (countdownHelper == null) {
            countdownHelper = new DelayTimer(this);
        }
        countdownHelper.setDelaySeconds(settings.delaySeconds);
        disableCapture();
        if (captureMode) {
            try {
                cameraHolder.resume(true);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_CAMERA_ERROR);
                return;
            }
        } else {
            enableCapture();
        }

        if (orientationListener != null)
            orientationListener.enable();

        // Preview clicks are restored only when a device is open.
        if (cameraHolder.device != null) {
            previewView.setOnClickListener(this);
        }

        if (gpuImage != null) {
            previewView.onResume();
        }


        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }


        if (bannerView != null && bannerLayout != null && bannerLayout.getVisibility() == View.VISIBLE) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("hb_rec_show", "ActivityGPUCamera");
                jo.put("hb_rec_show_from", fromFlag);
                Analytics2.init(this);
                Analytics2.logEvent("hb_rec_k_gpu", jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        // Touching the filter tip hides it for good and lets the event pass on.
        if (view.getId() == R.id.filter_tip) {
            filterTipView.setVisibility(View.GONE);
            filterTipView.setOnTouchListener(null);
            //filtertip点击了，下次就不再弹出
            SettingsStore.setSettingBool(24, false);
            return false;
        }
        // All other touches are consumed without action while a shot or camera switch is under
        // way.
        switch (captureState) {
            case CAPTURE_AFTER_TOUCH:
            case CAPTURE_AFTER_TIMER:
                return true;
        }

        if (view.getId() == R.id.hsv_filters) {
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.verbose("ActivityGPUCamera", "MotionEvent.ACTION_DOWN");
                touchDownX = ev.getX();
                touchDown = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!captureMode) {
                    return false;
                }
                // Pinch zoom: the bar value moves one step per 5 px of change in finger distance.
                // For example, start value 20 with distance 200 growing to 450 gives 20 + 250 / 5
                // = 70. A start value of -1 is not applied.
                if (pinchActive && ev.getPointerCount() == 2) {
                    int newDis = getPointerDistance(ev);
                    int moveDelta = (newDis - pinchStartDistance) / 5;

                    int value = pinchStartValue + moveDelta;
                    Logger.info("ActivityGPUCamera", "MotionEvent.ACTION_MOVE progress = " + moveDelta);
                    Logger.info("ActivityGPUCamera", "MotionEvent.ACTION_MOVE progress = " + value);
                    if (pinchStartValue != -1) {
                        zoomSeekBar.setSelectedValue(value);
                    }

                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_2_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                touchDown = false;
                if (!captureMode) {
                    return false;
                }

                // 双指缩放
                if (zoomSeekBar != null && isZoomSupported()) {
                    pinchActive = true;
                    mHandler.removeMessages(MSG_HIDE_ZOOMBAR);
                    mHandler.obtainMessage(MSG_SHOW_ZOOMBAR, Boolean.TRUE).sendToTarget();

                    if (ev.getPointerCount() == 2) {
                        pinchStartDistance = getPointerDistance(ev);
                        pinchStartValue = zoomSeekBar.getSelectedValue();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP: {
                // Ending a pinch schedules the zoom bar to hide 3 seconds later and consumes the
                // event, so it is not read as a swipe or tap.
                if (isZoomSupported() && pinchActive) {
                    if (mHandler.hasMessages(MSG_HIDE_ZOOMBAR)) {
                        mHandler.removeMessages(MSG_HIDE_ZOOMBAR);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_HIDE_ZOOMBAR, 3000L);
                    pinchActive = false;
                    return true;
                }

                touchX = ev.getX(); // 滑过的距离

                //60dp
                int delta = (int) (touchX - touchDownX);
                // The swipe threshold is 60 dp in pixels; at density 3.0 a horizontal move over
                // 180 px counts as a swipe.
                float scale = density * 60.0F;

                // A short tap above the bottom 110 dp closes an open filter menu.
                if (Math.abs(delta) < scale
                        && this.filterController.isMenuOpen()
                        && ev.getRawY() < ScreenUtil.screenHeight - ScreenUtil.dpToPx(110.0F)) {
                    toggleFilterMenu();
                }

                if (Math.abs(delta) > scale) {
                    ThrottleGate.acquire();
                    Logger.warn("ActivityGPUCamera", "----  delta = " + delta);
                    //滤镜滑动处理
                    if (this.filterContainer.isListShowing()) {
                        // Outside entries 5, 7 and 8, a right swipe selects the previous filter
                        // and a left swipe the next, while the filter list is shown.
                        if (fromFlag != 5
                                && fromFlag != 7
                                && fromFlag != 8) {
                            if (delta > 0) {
                                filterController.selectPrevious();
                            } else if (delta < 0) {
                                filterController.selectNext();
                            }
                        }
                    }
                } else { // 没有滑动
                    // Without a swipe, a touch inside the touch area shoots when touch-to-shoot is
                    // on. Otherwise a press that began as a single finger becomes a focus tap.
                    if (settings.touchOn && layoutHelper.isInTouchArea(ev.getX(), ev.getY())) {
                        touchCapture();
                    } else if (touchDown) {
                        touchDown = false;
                        onSingleTapUp((int) ev.getX(), (int) ev.getY());
                    }
                }
                break;
            }
        }
        return false;
    }

    public boolean isZoomSupported() {
        // Beyond the platform flag, zoom counts as supported only when maxZoom exceeds 1 and there
        // is one ratio per step including 0. For example, maxZoom 30 needs 31 ratios. The front
        // camera is always treated as unsupported.
        if (frontCamera) return false;

        try {
            Camera.Parameters params = cameraHolder.device.getParameters();
            if (params == null) return false;

            if (!params.isZoomSupported()) {
                maxZoom = 1.0F;
                zoomRatios = null;
                return false;
            }

            maxZoom = params.getMaxZoom();
            zoomRatios = params.getZoomRatios();

            return !(maxZoom <= 1.0F) &&
                    zoomRatios != null && zoomRatios.size() == maxZoom + 1.0F;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean touchCapture() {
        // Returns true when the touch was handled in capture mode. Touch countdowns always use
        // COUNTDOWN_SECONDS (3), not the chosen delay. Without a countdown, FocusManager clears
        // touch focus and snaps.
        if (captureMode) {

            if (ThrottleGate.acquire()) return true;

            Logger.debug(DEBUG_TAG, "\u89e6\u5c4f\u62cd\u7167");
            mHandler.removeMessages(MSG_HIDE_ZOOMBAR);
            mHandler.removeMessages(MSG_SHOW_ZOOMBAR);
            mHandler.obtainMessage(MSG_SHOW_ZOOMBAR, Boolean.FALSE).sendToTarget();

            if (settings.countdownOn) {
                filterTakingPicture = true;
                disableCapture();
                mHandler.removeMessages(MSG_COUNTDOWN);
                mHandler.obtainMessage(MSG_COUNTDOWN, COUNTDOWN_SECONDS, 0).sendToTarget();
            } else {
                focusManager.resetTouchFocus();
                focusManager.doSnap(frontCamera);
            }
            return true;
        }
        return false;
    }

    private static final int COUNTDOWN_SECONDS = 3;

    public final void toggleFilterMenu() {
        // The icon follows the new open state. The touch area and zoom bar position are then
        // recomputed, because both depend on the menu height.
        if (this.filterController.toggleMenu()) {
            filterMenuButton.setImageResource(R.drawable.ic_filter_on);
        } else {
            filterMenuButton.setImageResource(R.drawable.ic_filter_close);
        }
        mHandler.obtainMessage(MSG_UPDATE_TOUCH_LAYOUT, Boolean.TRUE).sendToTarget();
        resizeZoomBarParams(false);
    }

    public final void resizeConfirmImage(int orientation) {
        // Portrait quadrants (0 or 2) get a height of screen width * 4 / 3, for example 1080 gives
        // 1440. Landscape quadrants fill the parent. FIT_XY stretches the bitmap into that box.
        if (confirmImageView == null) {
            return;
        }
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) confirmImageView.getLayoutParams();
        if (orientation != 0 && orientation != 2) {
            imageParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            imageParams.height = DisplayUtils.getScreenWidth(this) * 4 / 3;
        }
        confirmImageView.setLayoutParams(imageParams);
        confirmImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        int barHeight = (int) getResources().getDimension(R.dimen.camera_bottom_btn_bar_height);
        if (filtersMenuLayout != null) {
            RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) filtersMenuLayout.getLayoutParams();
            if (barHeight != menuParams.bottomMargin) {
                Logger.info("ActivityGPUCamera", "bottomMargin = " + barHeight);
                menuParams.bottomMargin = barHeight;
                filtersMenuLayout.setLayoutParams(menuParams);
            }
        }
    }

    public void confirmPicture() {
        // Confirming saves the shot taken last: the null URI makes openResult reload and save the
        // temp JPEG.
        openResult(null);
    }

    public void openResult(Uri uri) {
        // With a null URI the temp JPEG is reloaded at 1200 px and saved. The save's success
        // message then calls this again with the saved URI, which opens the image screen. The
        // "kct" field is 0 for the front camera and 1 for the rear.
        JSONObject jo = new JSONObject();
        try {
            jo.put("click_in_camrera", "confirm_after_shoot");
            jo.put("kct", String.valueOf(frontCamera ? 0 : 1));
            Analytics2.init(this);
            Analytics2.logEvent("in_camera", jo);
        } catch (JSONException e) {
        }
        if (filterController != null) {
            FilterInfo info = filterController.getCurrentFilter();
            if (info != null && info instanceof SpecialFilterInfo) {
                JSONObject filterJo = new JSONObject();
                try {
                    filterJo.put("action_save_under_color_filter", info.label);
                    filterJo.put("camera_save_pic_from", fromFlag);
                    Analytics2.init(this);
                    Analytics2.logEvent("key_save_under_new_filter", filterJo);
                } catch (JSONException e) {
                }
            } else if (info != null && (info.label.equals("interest") || info.label.equals("mirror") || info.label.equals("inverted"))) {
                JSONObject filterJo = new JSONObject();
                try {
                    filterJo.put("action_save_under_invert_filter", info.label);
                    filterJo.put("camera_save_pic_from", fromFlag);
                    Analytics2.init(this);
                    Analytics2.logEvent("key_save_under_new_filter", filterJo);
                } catch (JSONException e) {
                }
            }
        }
        if (uri == null) {
            loadPicture(new File(new File(AppPaths.getTempDir()), "camera_original").getAbsolutePath(), 1200, true);
        } else {
            ImageAdapterActivity.start(this, uri, true, 0, "ActivityGPUCamera");
        }
    }

    @Override
    public void onCountdownThreeSelected() {
        // Each countdown icon changes only when the helper actually holds that delay.
        if (countdownHelper != null && countdownHelper.isDelayThree()) {
            countdownButton.setImageResource(R.drawable.ic_camera_countdown_selected_3);
        }
    }

    @Override
    public void onCountdownTenSelected() {
        if (countdownHelper != null && countdownHelper.isDelayTen()) {
            countdownButton.setImageResource(R.drawable.ic_camera_countdown_selected_10);
        }
    }

    @Override
    public void onCountdownFiveSelected() {
        if (countdownHelper != null && countdownHelper.isDelayFive()) {
            countdownButton.setImageResource(R.drawable.ic_camera_countdown_selected_5);
        }
    }

    @Override
    public void autoFocus() {
        // Marks AFTER_FOCUS and starts a focus pass. resetFocusTask ends it after 3 seconds if the
        // camera never answers. Nothing happens without AF or when no camera is active.
        if (!autoFocusSupported || captureState == CAPTURE_IDLE) return;
        setCaptureState(CAPTURE_AFTER_FOCUS);
        cameraHolder.autoFocus(focusCallback);
        mHandler.postDelayed(resetFocusTask, 3000L);
    }

    public final void closeFilterMenu() {
        // closeMenu returns true only when the menu was open, so the icon changes only then.
        if (this.filterController.closeMenu()) {
            this.filterMenuButton.setImageResource(R.drawable.ic_filter_close);
        }
    }

    public final void closeColorPanel() {
        filterController.closeColorPanel();
    }

    @Override
    public void cancelAutoFocus() {
        // Acts only during a focus pass. The state returns to PREVIEW before setFocusParameters
        // runs, because that method works only in PREVIEW.
        if (autoFocusSupported && captureState == CAPTURE_AFTER_FOCUS) {
            setCaptureState(CAPTURE_PREVIEW);
            cameraHolder.cancelAutoFocus();
            setFocusParameters();
        }
    }


    public final void setCaptureState(int state) {
        // The only writer of captureState, so every state change passes through here.
        captureState = state;
    }

    public final void updatePreviewAndPictureSize() {
        // The picture size is chosen around 1200 and a preview size with the same aspect ratio.
        // The largest screen width seen is remembered and used. Camera sizes are landscape, so the
        // preview height is preview width * screen width / preview height; for example 1280x720 at
        // 1080 px wide gives 1920. A null picture size leaves the parameters unchanged.
        try {
            Camera.Parameters parameters = cameraHolder.device.getParameters();
            if (parameters == null) {
                Logger.debug(DEBUG_TAG, "updatePreviewAndPictureSize params == null");
                mHandler.sendEmptyMessage(MSG_CAMERA_ERROR);
                return;
            }
            List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
            List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            SizeInfo pictureSize = SizeUtils.getPictureSize(this, supportedPictureSizes, frontCamera, 1200);
            if (pictureSize == null) {
                return;
            }
            Camera.Size previewSize = SizeUtils.getPreviewSize(this, supportedPreviewSizes,
                    (double) pictureSize.width / pictureSize.height, true);
            int width = DisplayUtils.getScreenWidth(this);
            int lastWidth = SettingsStore.getCameraScreenWidth();
            if (width < lastWidth) {
                Logger.info(DEBUG_TAG, "width < lastWidth;  width=" + width + ";lastWidth=" + lastWidth);
                width = lastWidth;
            } else {
                SettingsStore.setCameraScreenWidth(width);
            }
            previewHeight = previewSize.width * width / previewSize.height;
            Logger.info(DEBUG_TAG,
                    "previewSize = " + previewSize.width + "x" + previewSize.height + "  pictureSize = " + pictureSize.toString()
                            + "  ScreenWidth = " + width);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            if (layoutHelper != null) {
                layoutHelper.setPreviewSize(previewSize.width, previewSize.height);
            }
            cameraHolder.device.setParameters(parameters);
            previewView.resizeView(width, previewHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认页面切换滤镜时，在后台重新处理原图
     */
    public final void startFilterTask() {
        // At most one filter task runs at a time; a request while one is pending or running is
        // dropped.
        if (filterTask == null || filterTask.getStatus() == AsyncTask.Status.FINISHED) {
            filterTask = new AsyncTask<Void, Void, Bitmap>() {

                @Override
                public void onPreExecute() {
                    showTakingDialog(0);
                }

                @Override
                public Bitmap doInBackground(Void... params) {
                    try {
                        // Writes capturedBitmap from the worker thread. onPostExecute reads it
                        // after the task finishes.
                        capturedBitmap = applyFilter();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return capturedBitmap;
                }

                @Override
                public void onPostExecute(Bitmap result) {
                    dismissTakingDialog();

                    // A failed filter finishes the activity with a retry toast. The confirm
                    // message is still posted.
                    if (capturedBitmap == null || capturedBitmap.isRecycled()) {
                        finish();
                        ToastUtils.showShortResource(R.string.oom_retry);
                    }

                    mHandler.sendEmptyMessage(MSG_FILTER_PANELS_OPEN);
                }
            };

            filterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public final void showTakingDialog(int messageId) {
        // Only one taking dialog exists at a time. A message id of 0 shows a plain loading
        // spinner.
        if (takingProgressDialog == null) {
            if (messageId != 0) {
                takingProgressDialog = MotuProgressDialog.showWithText(this, 0, messageId);
            } else {
                takingProgressDialog = MotuProgressDialog.showLoading(this);
            }
        }
    }

    public final void dismissTakingDialog() {
        if (takingProgressDialog != null) {
            takingProgressDialog.dismiss();
            takingProgressDialog = null;
        }
    }

    // 倒计时，从10->0
    public final void onCountdown(int count, boolean unused) {
        // Counts run down from the start value (3, 5 or 10) to 0. The countdown view is inflated
        // only at those start values, since every count is reached from one of them. At 0 the view
        // is hidden and FocusManager snaps; with touch-to-shoot on, touch focus is reset first.
        switch (count) {
            case 0:
                filterTakingPicture = false;
                countdownImageView.clearAnimation();
                countdownImageView.setImageDrawable(null);
                countdownView.setVisibility(View.GONE);
                if (settings.touchOn) {
                    focusManager.resetTouchFocus();
                }
                focusManager.doSnap(frontCamera);
                break;
            case 1:
                countdownImageView.clearAnimation();
                countdownImageView.setImageResource(R.drawable.img_countdown_one);
                break;
            case 2:
                countdownImageView.clearAnimation();
                countdownImageView.setImageResource(R.drawable.img_countdown_two);
                break;
            case 3:
                if (countdownImageView == null) {
                    inflateCountdownView();
                }
                countdownImageView.clearAnimation();
                countdownImageView.setImageResource(R.drawable.img_countdown_three);
                if (countdownView.getVisibility() != View.VISIBLE) {
                    countdownView.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                countdownImageView.clearAnimation();
                countdownImageView.setImageResource(R.drawable.img_countdown_four);
                break;
            case 5:
                if (countdownImageView == null) {
                    inflateCountdownView();
                }
                countdownImageView.clearAnimation();
                countdownImageView.setImageResource(R.drawable.img_countdown_five);
                if (countdownView.getVisibility() != View.VISIBLE) {
                    countdownView.setVisibility(View.VISIBLE);
                }
                break;
            case 6:
                countdownImageView.clearAnimation();
                countdownImageView.setImageResource(R.drawable.img_countdown_six);
                break;
            case 7:
                countdownImageView.clearAnimation();
                countdownImageView.setImageResource(R.drawable.img_countdown_seven);
                break;
            case 8:
                countdownImageView.clearAnimation();
                countdownImageView.setImageResource(R.drawable.img_countdown_eight);
                break;
            case 9:
                countdownImageView.clearAnimation();
                countdownImageView.setImageResource(R.drawable.img_countdown_nine);
                break;
            case 10:
                if (countdownImageView == null) {
                    inflateCountdownView();
                }
                countdownImageView.clearAnimation();
                countdownImageView.setImageResource(R.drawable.img_countdown_ten);
                if (countdownView.getVisibility() != View.VISIBLE) {
                    countdownView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        // Every nonzero count starts a one-second animation, whose end posts the next count.
        if (count != 0) {
            startCountdownAnimation(count);
        }
        if (settings.soundOn) {
            // The beep plays only for counts 1 to 3, and only when sound was on at init.
            if (shutterSoundPool != null && count > 0 && count <= 3) {
                shutterSoundPool.play(countdownSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
            }
        }
    }

    public final void animateRedPoint() {
        retractRedpoint.setVisibility(View.VISIBLE);
        // Pops in from zero over 250 ms, then bounces to 1.2x and back. Repeat count 1 in REVERSE
        // mode gives one 50 ms grow and one 50 ms shrink.
        ScaleAnimation showAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        showAnimation.setDuration(250L);
        showAnimation.setInterpolator(new LinearInterpolator());
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation bounceAnimation = new ScaleAnimation(1.0F, 1.2F, 1.0F, 1.2F,
                        Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                bounceAnimation.setRepeatCount(1);
                bounceAnimation.setInterpolator(new LinearInterpolator());
                bounceAnimation.setRepeatMode(Animation.REVERSE);
                bounceAnimation.setDuration(50L);
                retractRedpoint.startAnimation(bounceAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        retractRedpoint.startAnimation(showAnimation);
    }

    public final void inflateCountdownView() {
        // A ViewStub can be inflated only once, so callers check countdownImageView for null
        // first.
        countdownView = ((ViewStub) previewFrame.findViewById(R.id.viewstub_countdown)).inflate();
        countdownImageView = countdownView.findViewById(R.id.rotiv_countdown);
        touchableViews.add(countdownImageView);
        countdownImageView.setOrientation(displayRotation, false);
    }

    public final void inflateTouchView() {
        // Inflated only once, from MSG_UPDATE_TOUCH, and then laid out at once.
        touchView = ((ViewStub) previewFrame.findViewById(R.id.stub_touch)).inflate();
        refreshTouchLayout();
    }

    public void inflatePicConfirm() {
        // The confirm view is inflated hidden. MSG_FILTER_PANELS_OPEN shows it once the filtered
        // image is ready.
        if (picConfirmView == null) {
            picConfirmView = ((ViewStub) findViewById(R.id.stub_picconfirm)).inflate();
            picConfirmView.setVisibility(View.GONE);
        }
        confirmImageView = picConfirmView.findViewById(R.id.iv_picconfirm);
        cancelButton = picConfirmView.findViewById(R.id.iv_piccancel);
        okButton = picConfirmView.findViewById(R.id.iv_picok);
        bannerLayout = picConfirmView.findViewById(R.id.horizontal_banner);
        bannerLayout.setVisibility(View.GONE);
        // A banner view, when set, is moved into the confirm page's banner slot and logged.
        if (bannerView != null) {
            bannerLayout.removeAllViews();
            bannerLayout.addView(bannerView);
            bannerLayout.setVisibility(View.VISIBLE);
            try {
                JSONObject jo = new JSONObject();
                jo.put("hb_rec_show", "ActivityGPUCamera");
                jo.put("hb_rec_show_from", fromFlag);
                Analytics2.init(this);
                Analytics2.logEvent("hb_rec_k_gpu", jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        closeFilterMenu();
        // The confirm buttons join the rotated views and take the current rotation now, since no
        // orientation change may follow.
        if (touchableViews != null) {
            touchableViews.add(cancelButton);
            touchableViews.add(okButton);
        }
        cancelButton.setOrientation(displayRotation, false);
        okButton.setOrientation(displayRotation, false);
        confirmImageView.setOnTouchListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    // 加载特效
    public final void initFilters() {

        // Binds the filter list and color panel, then creates the controller that reports
        // selections back through the listener below. It runs from init, and from onNewIntent when
        // no controller exists.
        filtersMenuLayout = findViewById(R.id.llyt_filters_menu);

        filterContainer = filtersMenuLayout.findViewById(R.id.hsv_filters);

        colorFilterPanel = filtersMenuLayout.findViewById(R.id.color_filter_panel);
        colorFilterPanel.init();
        colorFilterPanel.setExpanded(false);
        colorFilterPanel.getColorFIlterContainer();
        filterContainer.init();
        filterContainer.scrollToCenter(false);


        filterController = new FilterController(this,
                colorFilterPanel, filterContainer, fromFlag, new FilterController.ChangeListener() {
            @Override
            public void onFilterSelected(FilterInfo info) {
                switchColorFilterTo(info);
                if (filterController != null) {
                    if (!filterController.isMenuOpen()) {
                        showTip(true, true, info.displayName);
                    }
                }
            }

            @Override
            public void onFilterChanged(FilterInfo info) {
                if (zoomReady) {
                    Logger.info("ActivityGPUCamera", "onFilterChanged info.label" + info.label);
                }

                changeColorFilter(info);

                if (filterController != null) {
                    if (!filterController.isMenuOpen()) {
                        showTip(true, true, info.displayName);
                    }
                }
            }
        }, this);
    }

    public final void showTip(boolean cancelAnimation, boolean longShow, String text) {
        if (tipView == null) {
            return;
        }

        // With cancelAnimation the tip fades from opaque to clear; otherwise it stays opaque. It
        // shows for 2 seconds when longShow is set, else 1 second, and is cleared when the
        // animation ends.
        float toAlpha = cancelAnimation ? 0.0F : 1.0F;
        long duration = longShow ? 2000L : 1000L;

        AlphaAnimation a = new AlphaAnimation(1.0F, toAlpha);
        a.setDuration(duration);
        a.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                tipView.setText("");
                tipView.setVisibility(View.GONE);
            }
        });
        tipView.setText(text);
        tipView.setVisibility(View.VISIBLE);
        tipView.startAnimation(a);
    }

    public final void switchColorFilterTo(FilterInfo info) {
        LogUtil.print("ActivityGPUCamera", "switchColorFilterTo " + info.label);

        // Ignored on the confirm page, where changeColorFilter re-filters the captured photo
        // instead.
        if (captureMode) {
            currentColorFilter = info;
            gpuImage.setFilter(info.filter);
        }
    }

    /**
     * 拍照界面之中，控制滤镜切换的GPUImage有filterImage和gpuImage
     * 在用户切换滤镜预览时使用gpuImage
     */
    public final void changeColorFilter(FilterInfo currentFilter) {

        // Acts only when the label differs from the current filter, or when no filter is set yet.
        // On the confirm page the photo is re-filtered in the background; in capture mode the
        // preview switches at once.
        if (currentFilter == null) {
            return;
        }

        boolean manualStartTask = false;

        if (currentColorFilter == null) {
            manualStartTask = true;
        } else {
            FilterInfo fi = currentColorFilter;
            if (fi != null && fi.label != null && currentFilter != null && currentFilter.label != null) {
                if (!fi.label.equals(currentFilter.label)) {
                    manualStartTask = true;
                }
            }
        }


        if (manualStartTask) {
            if (!captureMode) {
                //确认页面，重新处理原图
                currentColorFilter = currentFilter;
                startFilterTask();
            } else {
                currentColorFilter = currentFilter;
                gpuImage.setFilter(currentFilter.filter);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // DO NOTHING
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // DO NOTHING
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // DO NOTHING
    }

    @Override
    public void onProgressChanged2(TwoWaysRangeSeekBar seekBar, int progress, boolean fromUser) {
        Logger.verbose("ActivityGPUCamera", "onRangeSeekBarValuesChanged  value = " + progress);
        mHandler.removeMessages(MSG_UPDATE_ZOOM);
        mHandler.obtainMessage(MSG_UPDATE_ZOOM, progress, 0).sendToTarget();
    }

    @Override
    public void onStartTrackingTouch2(TwoWaysRangeSeekBar seekBar, int value) {
        // Touching the bar cancels a pending hide. Releasing it schedules a new hide 3 seconds
        // later.
        if (mHandler.hasMessages(MSG_HIDE_ZOOMBAR)) {
            mHandler.removeMessages(MSG_HIDE_ZOOMBAR);
        }
    }

    @Override
    public void onStopTrackingTouch2(TwoWaysRangeSeekBar seekBar, int value) {
        if (mHandler.hasMessages(MSG_HIDE_ZOOMBAR)) {
            mHandler.removeMessages(MSG_HIDE_ZOOMBAR);
        }
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_ZOOMBAR, 3000L);
    }



    public final void updateZoomValue(int progress) {
        // Maps 0..100 progress onto 0..maxZoom in integer steps. For example, progress 50 with
        // maxZoom 30 gives (int)(50 * 30 / 100) = 15, and values past the ends are clamped. Camera
        // rejections are caught so dragging never crashes.
        if (!isZoomSupported() || progress < 0) return;

        Logger.info("ActivityGPUCamera", "updateZoomValue \uff1atry to get synchronized LOCK.");
        synchronized (zoomLock) {
            Logger.info("ActivityGPUCamera", "updateZoomValue \uff1aget synchronized LOCK successfully.");

            if (!zoomReady || cameraHolder.device == null) {
                return;
            }
            Logger.info("ActivityGPUCamera", "updateZoomValue \uff1azoom value before is " + progress);
            Camera.Parameters params = cameraHolder.device.getParameters();

            if (null == params) return;

            Logger.info("ActivityGPUCamera", "updateZoomValue \uff1azoom is " + params.getZoom());

            int maxProgress = 100;
            int value = Math.min(Math.max(progress, 0), maxProgress);
            float max = maxZoom;
            int scaled = (int) (value * max / maxProgress);

            int ratio = 0;
            if (scaled >= 0) {
                if (scaled > max) {
                    ratio = (int) max;
                } else {
                    ratio = scaled;
                }
            }
            Logger.info("ActivityGPUCamera", "updateZoomValue \uff1aratio is " + maxProgress);

            try {
                params.setZoom(ratio);
                cameraHolder.device.updateParameters(params);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            Logger.info("ActivityGPUCamera", "updateZoomValue \uff1azoom value after is " + ratio);
        }
    }

    public final void rotateViews(int orientation, int surfaceCompensation) {
        // Each touchable view turns to the new rounded rotation with animation. The
        // surfaceCompensation argument is not read.
        for (SelectionListener v : touchableViews) {
            v.setOrientation(orientation, true);
        }
    }
}

/*
 * A camera screen that opens with a from-page tag, shows a live GL camera preview, and sends a
 * captured or picked photo on to an editor. Static launch helpers put the tag in the intent.
 * onCreate builds the views and asks for camera permission. A shutter click or volume key runs
 * capturePhoto; its callback hands work to uiHandler, which shows a scaled preview (message 1) and
 * then opens the editor with the saved Uri (message 3). The gallery button checks storage
 * permission and opens a picker chosen by fromPage, and onActivityResult passes a returned Uri to
 * the same editor routing. The capturing and paused flags gate input across the lifecycle, and
 * onRequestPermissionsResult offers a settings dialog once the system stops prompting.
 */
package com.zalratec.funface;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;

import cn.fenlavo.motu.photowonder.BaseWonderActivity;

import com.zalratec.funface.dialog.NoPermissionDialog;
import com.zalratec.funface.display.CameraGLSurfaceView;
import com.zalratec.funface.view.RotateButtonView;
import com.zalratec.funface.view.beautiful.BeautifullView;

import java.util.HashMap;
import java.util.Map;

import app.core.AnalyticsHelper;
import app.core.BitmapSaver;
import app.core.BufferUtils;
import app.core.CameraSupport;
import app.core.CaptureSession;
import app.core.ClickGuard;
import app.core.DialogFactory;
import app.core.FocusIndicator;
import app.core.LayoutIds;
import app.core.PermissionPrefs;
import app.core.ResourceIds;
import app.core.StringIds;
import app.core.UiHelper;

public class SeTakePhotoActivity extends BaseWonderActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Intent extra key for the from-page tag. loadFromPage reads it into fromPage, which is then
     * compared with FROM_COMICS_MAKER and "frm_emtn_mkr" to choose the editor and picker targets.
     */
    private static final String FROM_PAGE = "from_page";
    private static final String FROM_COMICS_MAKER = "frm_comics_mkr";
    /**
     * Key under which launchForResult stores an optional caller Bundle.
     */
    public static final String EXTRA_BUNDLE = "ext_rpt_bndl";
    public RotateButtonView rotateButton;
    public BeautifullView beautifulView;
    public ImageView backButton, switchCameraButton, previewImage;
    public CameraGLSurfaceView cameraView;
    public FocusIndicator touchFocusHelper;
    public Bitmap capturedBitmap;
    public Uri photoUri;

    public RelativeLayout panelLayout, menuLayout;
    /**
     * capturing blocks a second capture while one is in flight. paused is set in onPause and makes
     * onClick drop clicks until onResume or resumeCameraTask clears it.
     */
    public boolean capturing = false, paused;
    public Handler uiHandler;

    public ObjectAnimator groupSlideAnimator, groupFadeAnimator, rotateAnimator;
    public AnimationSet overlayAnimation;
    public ViewGroup overlayGroup;
    /**
     * Each flag is set once the rationale check shows the system will no longer prompt. Nothing
     * clears it, so later denials go straight to the settings dialog.
     */
    public boolean storagePermissionBlocked, cameraPermissionBlocked;
    public ImageView galleryButton, closeButton;
    public NoPermissionDialog storagePermissionDialog, cameraPermissionDialog;
    /**
     * Cleared once a photo reaches the editor or a picker opens.
     */
    public boolean firstRun = true;
    /**
     * Makes onAfterSwitch call showIntroHint only after the first camera switch.
     */
    public boolean showIntro = true;

    /**
     * Posted with a 200 ms delay from onResume and hidePanel, and removed in onPause, so a pending
     * resume cannot restart the camera after the activity pauses. It also clears both flags so
     * capture and clicks work again.
     */
    public Runnable resumeCameraTask = new Runnable() {
        @Override
        public void run() {
            cameraView.onResume();
            paused = false;
            capturing = false;
        }
    };

    public static void launch(Context context, String fromPage) {
        Intent intent = new Intent(context, SeTakePhotoActivity.class);
        // A non-Activity context, such as the application context, has no task to start into, so
        // Android requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(FROM_PAGE, fromPage);
        context.startActivity(intent);
    }

    public static void launchFromChangeOld(Context context) {
        launch(context, "frm_chng_old");
    }

    public static void launchFromEmotionMaker(Context context) {
        launch(context, "frm_emtn_mkr");
    }

    /**
     * With an Activity context the screen starts for a result with request code 0. Any other
     * context starts it plainly with NEW_TASK, so no result comes back. CLEAR_TOP makes the system
     * finish activities above an existing instance of this screen in the task.
     */
    public static void launchForResult(Context context, String fromPage, Bundle bundle) {
        Intent intent = new Intent(context, SeTakePhotoActivity.class);
        intent.putExtra(FROM_PAGE, fromPage);
        if (bundle != null) {
            intent.putExtra(EXTRA_BUNDLE, bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, 0);
        }
    }

    /**
     * Hook called when the captured bitmap is still valid after it was shown.
     */
    public void onBitmapRecycle() {
    }

    /**
     * Runs from onCreate and onNewIntent, so fromPage follows the latest intent. It is null when
     * the extra is absent, which sends openEditor and launchPicker to their default branches.
     */
    public final void loadFromPage() {
        fromPage = getIntent().getStringExtra(FROM_PAGE);
    }

    public final void setupExtras() {
    }

    @Override
    public String getPageName() {
        return "tpk";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, or Android throws, so this
        // comes before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        loadFromPage();
        setupExtras();

        // Keeps the display awake while the preview runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutIds.activity_take_photo);
        UiHelper.applyWindowStyle(SeTakePhotoActivity.this);
        UiHelper.applyStatusBarStyle(SeTakePhotoActivity.this);

        // The views exist only after setContentView, so these lookups must follow it. The
        // permission request comes last, after the camera view is wired.
        initCamera();
        initButtons();
        initLayouts();

        checkCameraPermission();
    }

    /**
     * Uses tpc as both the click target and a parameter, and sends it under the page name from
     * getPageName.
     */
    public final void trackEvent(String tpc) {
        AnalyticsHelper.EventBuilder builder = createEventBuilder();
        builder.setClickTarget(tpc);
        builder.putParam("tpc", tpc);
        builder.send(SeTakePhotoActivity.this, getPageName());
    }

    public final void initCamera() {
        beautifulView = findViewById(ResourceIds.beautiful_view);
        cameraView = findViewById(ResourceIds.camera_view);
        previewImage = findViewById(ResourceIds.preview_image);
        previewImage.setVisibility(View.GONE);
        // Camera-view touches go to onTouch for tap-to-focus.
        cameraView.setOnTouchListener(this);
        touchFocusHelper = new FocusIndicator(findViewById(ResourceIds.focus_view));

        cameraView.setOnCameraSwitchListener(new CameraGLSurfaceView.CameraSwitchListener() {
            @Override
            public void onBeforeSwitch() {
                // Hides the overlay and stops its animators before the camera changes.
                resetOverlay();
            }

            @Override
            public void onAfterSwitch() {
                if(showIntro){
                    showIntroHint();
                    showIntro = false;
                }
            }
        });
    }

    /**
     * Listeners are removed before cancel so the cancel and end callbacks do not run. The
     * animators are nulled so they can be rebuilt later. The null checks let this run when no
     * overlay or animator was ever created, as happens on a camera switch or in onDestroy.
     */
    public final void resetOverlay() {
        if (null != overlayGroup) {
            overlayGroup.setVisibility(View.GONE);
        }
        if (null != groupFadeAnimator) {
            groupFadeAnimator.removeAllListeners();
            groupFadeAnimator.cancel();
            groupFadeAnimator = null;
        }
        if (null != groupSlideAnimator) {
            groupSlideAnimator.removeAllListeners();
            groupSlideAnimator.cancel();
            groupSlideAnimator = null;
        }
    }

    public final void initButtons() {
        rotateButton = findViewById(ResourceIds.take_photo_button);
        rotateButton.setOnClickListener(this);
        backButton = findViewById(ResourceIds.back_button);
        switchCameraButton = findViewById(ResourceIds.switch_camera_button);
        galleryButton = findViewById(ResourceIds.gallery_button);

        // Hidden when CameraSupport reports that switching cameras is not supported.
        if (!CameraSupport.canSwitchCamera())
            switchCameraButton.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
    }

    public final void initLayouts() {
        panelLayout = findViewById(ResourceIds.camera_panel);
        menuLayout = findViewById(ResourceIds.menu_panel);

        // Initialised with the application context rather than the activity.
        UiHelper.initialize(this.getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        reportPageShow();

        if(FROM_COMICS_MAKER.equals(fromPage)){
            Map<String,String> map = new HashMap<>();
            map.put("page","change_cs_pe");
            AnalyticsHelper.reportEvent("show",map,3);
        }

        if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
        }


        Intent intent = getIntent();
        if (firstRun && intent != null && intent.getBooleanExtra("key_is_from_load", false)) {
        }

        // The camera resumes after a 200 ms delay on the camera view's queue. onPause removes this
        // post if it has not yet run.
        cameraView.postDelayed(resumeCameraTask, 200L);

        // A new handler is made on each resume. capturePhoto sends to it, so capture relies on
        // onResume having run. Message 1 shows the scaled capture as a still image and blocks the
        // shutter. Message 3 forwards the saved photo. Other values, including the 2 that
        // capturePhoto sends, reach default and do nothing.
        uiHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        beautifulView.onPhotoCaptured();
                        previewImage.setImageBitmap(capturedBitmap);
                        previewImage.setVisibility(View.VISIBLE);
                        setRotateClickable(false);
                        recycleBitmapIfValid();
                        break;
                    case 3:
                        loadPendingPhoto(1);
                        break;
                    default:
                        break;
                }
            }
        };

        capturing = false;

        // Re-enables the controls and hides the still preview, so returning from the editor shows
        // the live camera again.
        setControlsEnabled(true);

        // If access was granted elsewhere, for example in settings, the settings dialog left open
        // from a denial is dismissed.
        if (hasCameraAccess()) {
            if (cameraPermissionDialog != null) cameraPermissionDialog.dismiss();
        }
    }

    /**
     * The buttons are null-checked, but previewImage is not, so this must run after initCamera has
     * set it.
     */
    public final void setControlsEnabled(boolean enabled) {
        if (switchCameraButton != null) {
            switchCameraButton.setEnabled(enabled);
        }

        if (galleryButton != null) {
            galleryButton.setEnabled(enabled);
        }

        setRotateClickable(enabled);
        previewImage.setVisibility(View.GONE);
    }

    /**
     * Calls only the hook; the bitmap itself is not recycled here.
     */
    public final void recycleBitmapIfValid() {
        if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
            onBitmapRecycle();
        }
    }

    public final void setRotateClickable(boolean value) {
        if (rotateButton != null) {
            rotateButton.setClickable(value);
        }
    }

    /**
     * Opens the editor only when the capture produced a saved Uri, and clears firstRun at that
     * point.
     */
    public void loadPendingPhoto(float from) {
        if (photoUri != null) {
            openEditor(photoUri);
            firstRun = false;
        }
    }

    public final void openEditor(Uri uri) {
        // Comics-maker callers get the comics process route; every other tag, including null, goes
        // to SeEditorPhotoActivity with the caller's bundle.
        if (TextUtils.equals(FROM_COMICS_MAKER, fromPage)) {
            openComicsProcess(uri);
        } else {
            SeEditorPhotoActivity.launch(this, uri, this.fromPage, extraBundle);
        }
    }

    public final void openComicsProcess(Uri uri) {
        // Navigates by ARouter path and passes the Uri as a Parcelable extra.
        ARouter.getInstance().build("/main/comics/process")
                .withParcelable("extra_img_uri", uri).navigation(this);
    }

    public final void openHome() {
        ARouter.getInstance().build("/main/home").navigation(this);
    }

    /**
     * Opens the system app-details page for this package, where the user can grant a permission
     * the dialog can no longer request.
     */
    public final void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    public final boolean hasCameraAccess() {
        return BufferUtils.hasCameraPermission(getApplicationContext());
    }

    /**
     * Returns the current state. When access is missing on API 23 or later, it starts a runtime
     * request with code 1 and returns false, so callers abort and the grant is handled in
     * onRequestPermissionsResult. Below API 23 it makes no request.
     */
    public final boolean checkCameraPermission() {
        boolean result = hasCameraAccess();
        if (result) {
            PermissionPrefs.getInstance().setCameraRequestPending(false);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(SeTakePhotoActivity.this, new String[]{"android.permission.CAMERA"}, 1);
            }
        }
        return result;
    }

    /**
     * Request code 2 asks for write then read. The order matters because
     * onRequestPermissionsResult expects write at index 0 and read at index 1.
     */
    public final boolean checkStoragePermission() {
        boolean result = BufferUtils.hasStoragePermission(getApplicationContext());
        if (result) {
            PermissionPrefs.getInstance().setStorageRequestPending(false);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(SeTakePhotoActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 2);
            }
        }
        return result;
    }

    public final void showIntroHint() {
    }

    /**
     * Shows the camera panel and reschedules the camera resume only when the panel was hidden. It
     * always hides the menu and re-checks camera permission.
     */
    public final void hidePanel() {
        if (panelLayout.getVisibility() != View.VISIBLE) {
            panelLayout.setVisibility(View.VISIBLE);
            cameraView.postDelayed(resumeCameraTask, 200L);
        }
        menuLayout.setVisibility(View.GONE);
        checkCameraPermission();
    }

    public final void capturePhoto() {
        // Permission is checked first, and may trigger a request. Then the in-flight flag and
        // camera readiness are checked, and capturing is set so repeated triggers are ignored
        // until it is cleared.
        if (!checkCameraPermission()) return;
        if (capturing || !cameraView.isReady()) return;
        capturing = true;
        rotateButton.setAlpha(1f);
        uiHandler.sendEmptyMessage(2);
        cameraView.requestCapture(new CameraGLSurfaceView.CaptureCallback() {
            @Override
            public void onCaptured(Bitmap bitmap) {
                Matrix matrix = new Matrix();
                float scale = 0.5f;
                matrix.setScale(scale, scale);
                // Scales to half size with filtering for the preview, so for example 1920x1080
                // becomes 960x540.
                capturedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                uiHandler.sendEmptyMessage(1);
                // The original full-size bitmap is saved, not the scaled copy. A null Uri clears
                // capturing so the user can try again. Otherwise capturing stays true until
                // onResume or resumeCameraTask resets it.
                photoUri = BitmapSaver.save(bitmap);
                if (photoUri == null) {
                    capturing = false;
                    updateStateFor(true);
                } else {
                    uiHandler.sendEmptyMessage(3);
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (v == cameraView) {
            if (ClickGuard.isFastClick()) return false;
            if (cameraView.isFaceTrackerReady()) {
                touchFocusHelper.showAt(e.getX(), e.getY());
                cameraView.postFocusAt(e.getX(), e.getY());
            }
        }
        return false;
    }

    public final void updateStateFor(boolean notify) {
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // The pending resume is removed before the camera pauses, so it cannot restart the preview
        // afterwards.
        cameraView.removeCallbacks(resumeCameraTask);
        cameraView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        if (rotateAnimator != null) {
            // end() moves the animator to its final value and fires end listeners before they are
            // removed.
            rotateAnimator.end();
            rotateAnimator.removeAllListeners();
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator = null;
        }
        if (overlayAnimation != null) {
            overlayAnimation.cancel();
            overlayAnimation.setAnimationListener(null);
            overlayAnimation = null;
        }
        resetOverlay();
        CaptureSession.release();
    }

    public final void releaseResources() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        trackEvent("pch");
        if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
            hidePanel();
        } else {
            finish();
            openHome();
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat clicks and clicks while paused are ignored.
        if (ClickGuard.isFastClick()) return;
        if (paused) return;

        if (view == rotateButton) {
            trackEvent("pcc");
            capturePhoto();
        } else if (view == backButton) {
            trackEvent("pcb");
            if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
                hidePanel();
            } else {
                finish();
                openHome();
            }
        } else if (view == switchCameraButton) {
            // For comics callers the switch click is reported before the permission check, so it
            // is sent even when access is missing.
            if(FROM_COMICS_MAKER.equals(fromPage)){
                Map<String, String> map = new HashMap<>();
                map.put("btn", "change_cs_ck_switch");
                AnalyticsHelper.reportEvent("click", map, 3);
            }
            if (!checkCameraPermission()) return;
            trackEvent("pcr");
            cameraView.switchCamera();
        } else if (view == galleryButton) {
            // The map is built on every gallery click but is reported only for comics callers.
            Map<String,String> map = new HashMap<>();
            map.put("btn","change_cs_ck_pre");
            if(FROM_COMICS_MAKER.equals(fromPage)){
                AnalyticsHelper.reportEvent("click",map,3);
            }
            // When permission is missing, the picker opens later from onRequestPermissionsResult
            // once both grants arrive.
            if (!checkStoragePermission())
                return;
            launchPicker();
            trackEvent("pca");
        } else if (view == closeButton) {
            hidePanel();
        }
    }

    public final void launchPicker() {
        // The picker depends on fromPage, and any picker opening clears firstRun.
        if ("frm_emtn_mkr".equals(fromPage)) {
            DialogFactory.openEmotionPicker(this);
        } else if (FROM_COMICS_MAKER.equals(fromPage)) {
            DialogFactory.openComicsPicker(this);
        } else {
            DialogFactory.openPhotoPicker(this);
        }
        firstRun = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the two volume keys act as a shutter; every other key goes to the default handling.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP)
            return super.onKeyDown(keyCode, event);

        if (cameraView != null)
            cameraView.post(new Runnable() {
                @Override
                public void run() {
                    if (!cameraView.getCameraState())
                        capturePhoto();
                }
            });
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so loadFromPage reads the new tag.
        setIntent(intent);
        loadFromPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
                }
                break;
            case 2:
                // The picker opens only when write and then read are both granted; the first
                // failure returns early.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int r;
                    //writePermission
                    r = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                    if (r != PackageManager.PERMISSION_GRANTED)
                        return;

                    // then readPermission
                    r = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
                    if (r != PackageManager.PERMISSION_GRANTED)
                        return;

                    launchPicker();
                }
                break;
            case 3:
                // A successful result carrying a data Uri goes to the same editor routing as a
                // camera capture.
                if (resultCode == Activity.RESULT_OK && intent != null)
                    openEditor(intent.getData());
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // A result with an empty array does nothing. Otherwise index 0 must be CAMERA and
                // granted.
                if (permissions.length > 0) {
                    boolean granted = permissions[0].equals("android.permission.CAMERA")
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (!granted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!cameraPermissionBlocked) {
                                // After a denial, a false rationale means the system will not
                                // prompt again, so the flag is set to true and stays so.
                                cameraPermissionBlocked = !shouldShowRequestPermissionRationale("android.permission.CAMERA");
                            }
                        }
                        if (cameraPermissionBlocked) {
                            cameraPermissionDialog = new NoPermissionDialog(this);
                            cameraPermissionDialog.setMessage(getString(StringIds.no_camera_permission, getString(StringIds.app_name)));
                            cameraPermissionDialog.setCallback(new NoPermissionDialog.PermissionCallback() {
                                @Override
                                public void onConfirm() {
                                    openAppSettings(SeTakePhotoActivity.this);
                                }
                            });
                            cameraPermissionDialog.show();
                        }
                    }
                }
                break;
            case 2:
                // Both entries must be present and granted, in the order checkStoragePermission
                // requested them. Only then does the picker open.
                if (permissions.length > 1) {
                    boolean granted = permissions[0].equals("android.permission.WRITE_EXTERNAL_STORAGE")
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && permissions[1].equals("android.permission.READ_EXTERNAL_STORAGE")
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (granted) {
                        launchPicker();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!storagePermissionBlocked) {
                                // If either permission reports no rationale, the flag is set and
                                // the settings dialog is used from then on.
                                storagePermissionBlocked = !shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")
                                        || !shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE");
                            }
                        }
                        if (storagePermissionBlocked) {
                            storagePermissionDialog = new NoPermissionDialog(this);
                            storagePermissionDialog.setMessage(getString(StringIds.no_storage_permission, getString(StringIds.app_name)));
                            storagePermissionDialog.setCallback(new NoPermissionDialog.PermissionCallback() {
                                @Override
                                public void onConfirm() {
                                    openAppSettings(SeTakePhotoActivity.this);
                                    // The storage dialog closes itself after opening settings. The
                                    // camera dialog is instead dismissed in onResume once access
                                    // is present.
                                    storagePermissionDialog.dismiss();
                                }
                            });
                            storagePermissionDialog.show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}

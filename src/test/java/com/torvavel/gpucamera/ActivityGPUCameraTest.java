/*
 * Robolectric tests for the GPU camera page and the routes that lead to it. setUp grants camera
 * and storage permissions, reports GL ES 2 support, mounts external storage with free space, and
 * registers back camera 0 and front camera 1, both with orientation 90. tearDown undoes the static
 * changes: the payment stub's answer, the pay URL property, camera info, ThrottleGate and the
 * MainApplication flags. Payment tests start a local PayServer and follow started intents through
 * the pay page to the camera. Camera tests use shadows that return a real JPEG or refuse to open,
 * and queue the load task instead of running it.
 */
package com.torvavel.gpucamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.global.pay.ui.alipay.AliPayActivity;
import com.global.pay.ui.alipay.AliPayActivityTest;
import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.camera.CameraCorrectActivity;
import com.torvavel.camera.CameraCorrectActivityTest;
import com.torvavel.camera.FilterView;
import com.torvavel.photoart.comics.MainActivity;
import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.utils.DeepLinkMiddleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.CameraFailedDialog;
import app.core.DeepLinkHelper;
import app.makeup.ThrottleGate;
import app.util.AppPaths;
import app.util.CameraUtils;
import core.FilterInfo;
import localserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityGPUCameraTest {
    private Application app;
    /**
     * Set only by the payment tests, which is why tearDown checks it for null.
     */
    private PayServer payServer;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits and the minor in its lower
        // 16, so this value reports version 2.0.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the storage with 100000 blocks, of which 50000 are free and available, so
        // free-space checks pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    @After
    public void tearDown() {
        // Every static that a test may have set is reset here, because Robolectric reuses loaded
        // classes between tests.
        PayTask.setAnswerPaid(false);
        System.clearProperty("app.pay.base_url");
        if (payServer != null) {
            payServer.stop();
        }
        ShadowCamera.clearCameraInfo();
        ThrottleGate.instance = null;
        MainApplication.initializing = false;
        MainApplication.initialized = false;
    }

    /**
     * Both cameras use orientation 90; only the facing differs between them.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Runs the main looper until the condition holds, letting network threads answer. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // Up to 200 rounds, each advancing the looper clock by 100 ms and sleeping 20 ms of real
        // time. Network threads need that real time to answer. It never fails on timeout; callers
        // assert the condition afterwards. The final idle runs whatever the last answer posted.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes started intents off the queue until one names cls, discarding earlier ones, and
     * returns null if none matches. A later call only sees intents queued after the match.
     */
    private Intent nextStarted(Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void homeCameraTabOpensCameraAfterPayment() throws Exception {
        payServer = new PayServer(0).start();
        System.setProperty("app.pay.base_url", payServer.baseUrl());
        // With the stub answering paid, the payment succeeds without user input.
        PayTask.setAnswerPaid(true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the intents started during MainActivity's setup, so nextStarted only sees what the
        // tab click starts.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.tab_center).performClick();

        Intent payIntent = nextStarted(AliPayActivity.class);
        assertNotNull(payIntent);
        assertEquals("home_camera", payIntent.getStringExtra("extra_source"));
        AliPayActivity pay = Robolectric.buildActivity(AliPayActivity.class, payIntent).setup().get();
        View payButton = pay.binding.payButton;
        // The pay button is enabled only after the pay page has its data, so the test waits for it
        // before clicking.
        waitFor(payButton::isEnabled);
        payButton.performClick();
        waitFor(pay::isFinishing);
        assertTrue(pay.isFinishing());

        Intent cameraIntent = nextStarted(ActivityGPUCamera.class);
        assertNotNull(cameraIntent);
        ActivityGPUCamera camera = Robolectric.buildActivity(ActivityGPUCamera.class, cameraIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(camera.isFinishing());
        assertNotNull(camera.cameraHolder.device);
        // Camera id 1 is the front camera registered in setUp, so the page opens the front camera.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    /** The camera deep link, unpaid, opens the app's pay page and not the camera; the camera opens after paying. */
    @Test
    public void cameraDeepLinkOpensThePayPageFirstAndTheCameraAfterPaying() throws Exception {
        payServer = new PayServer(0).start();
        System.setProperty("app.pay.base_url", payServer.baseUrl());
        Intent link = DeepLinkHelper.buildDeepLinkIntent(DeepLinkHelper.cameraDeepLink);
        Robolectric.buildActivity(DeepLinkMiddleActivity.class, link).setup();
        // Unpaid, the deep link starts exactly one activity, the pay page; the null check proves
        // the camera was not also started.
        Intent payIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AliPayActivity.class.getName(), payIntent.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        AliPayActivityTest.pay(Robolectric.buildActivity(AliPayActivity.class, payIntent).setup().get());
        Intent cameraIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityGPUCamera.class.getName(), cameraIntent.getComponent().getClassName());
        // The camera intent marks that it came from the deep link.
        assertTrue(cameraIntent.getBooleanExtra("from_deeplink_noti", false));
    }

    /** The device's camera: Robolectric's, answering a shot with a real JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(200, 120, 40));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /** A camera that the system refuses to open (held by another app). */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int id) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    private ActivityGPUCamera startCamera() {
        Intent intent = new Intent(app, ActivityGPUCamera.class);
        // ReturnDirectly is set to false for every test that goes through this helper.
        intent.putExtra("GPUCamera.ReturnDirectly", false);
        ActivityGPUCamera camera = Robolectric.buildActivity(ActivityGPUCamera.class, intent).setup().get();
        // Advances 2 s of looper time so the page's delayed setup, including opening the camera,
        // has run before a test acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return camera;
    }

    @Test
    public void choosingFilterSelectsItInPanelAndPreview() {
        ActivityGPUCamera camera = startCamera();
        FilterView sepia = null;
        for (FilterView view : camera.filterController.views) {
            // Picks the panel view whose FilterInfo tag is labelled sepia; if none is found, the
            // click below throws.
            if ("sepia".equals(((FilterInfo) view.getTag()).label)) {
                sepia = view;
            }
        }
        sepia.performClick();
        assertEquals("sepia", camera.filterController.getCurrentFilter().label);
        assertEquals("sepia", camera.currentColorFilter.label);
        // Only the chosen view may show its riv_shoot_icon; every other view must hide it.
        for (FilterView view : camera.filterController.views) {
            assertEquals(view == sepia, view.findViewById(R.id.riv_shoot_icon).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * The shot goes as far as Robolectric can take it: the device's JPEG is written to the temp
     * folder and loading starts. The next step, ActivityGPUCamera.applyFilterTo, renders the filter
     * through GPUImage.getBitmapWithFilterApplied, whose PixelBuffer needs EGL (EGLImpl's native
     * class init fails here), so saving and opening the result page can't run under Robolectric:
     * the load task is held, not run.
     */
    @Test
    @Config(shadows = JpegCamera.class)
    public void captureButtonTakesAndStoresDevicePicture() {
        List<Runnable> loads = new ArrayList<>();
        // Queued tasks are collected and never run, which stops the flow before the filter render.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityGPUCamera camera = startCamera();
        camera.findViewById(R.id.ibtn_capture).performClick();
        // Exactly one load is queued, and the JPEG has already been written as camera_original
        // with the shadow's 40 by 30 size.
        assertEquals(1, loads.size());
        Bitmap stored = BitmapFactory.decodeFile(new File(AppPaths.getTempDir(), "camera_original").getPath());
        assertEquals(40, stored.getWidth());
        assertEquals(30, stored.getHeight());
        assertTrue(camera.isCapturing());
        // While capturing, the capture button is disabled, so a second tap cannot start a second
        // shot.
        assertFalse(camera.findViewById(R.id.ibtn_capture).isEnabled());
    }

    /** One tap on the countdown sets 3 s; the shot is taken when the 3-2-1 has run. */
    @Test
    @Config(shadows = JpegCamera.class)
    public void threeSecondTimerTakesThePictureAfterTheCountdown() {
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityGPUCamera camera = startCamera();
        File stored = new File(AppPaths.getTempDir(), "camera_original");
        // Removes a camera_original left by an earlier shot, so the exists checks below see only
        // this shot.
        stored.delete();
        camera.findViewById(R.id.ibtn_countdown).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        camera.findViewById(R.id.ibtn_capture).performClick();
        // Runs posted tasks one at a time, at most 50, until the countdown view exists and is
        // visible. The time is recorded at that moment.
        for (int i = 0; i < 50 && (camera.countdownView == null || camera.countdownView.getVisibility() != View.VISIBLE); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        long shown = SystemClock.uptimeMillis();
        // No file exists while the countdown is showing, so the shot has not been taken yet.
        assertFalse(stored.exists());
        // Four seconds of looper time covers the 3 s count; at least 3000 ms must pass before the
        // view is GONE and the load is queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(SystemClock.uptimeMillis() - shown >= 3000);
        assertEquals(View.GONE, camera.countdownView.getVisibility());
        assertEquals(1, loads.size());
        assertEquals(40, BitmapFactory.decodeFile(stored.getPath()).getWidth());
    }

    /** After a shot taken with the countdown, back leaves the camera page. */
    @Test
    @Config(shadows = JpegCamera.class)
    public void backAfterCountdownShotLeavesThePage() {
        // The executor drops the load task, so no result page starts and back acts on the camera
        // page itself.
        ShadowPausedAsyncTask.overrideExecutor(r -> { });
        ActivityGPUCamera camera = startCamera();
        camera.findViewById(R.id.ibtn_countdown).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        camera.findViewById(R.id.ibtn_capture).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The first back closes the filter menu, which starts open; the second leaves.
        camera.onBackPressed();
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
    }

    /** After the correction's down-right tile is saved, the shot's rotation is in degrees. */
    @Test
    @Config(shadows = JpegCamera.class)
    public void shotAfterDownRightCorrectionIsRotatedInQuarterTurns() throws Exception {
        // Saves a front-camera correction through the shared helpers: confirm, accept item 0, then
        // save the down-right tile.
        Intent correct = new Intent(app, CameraCorrectActivity.class).putExtra("front", true);
        Robolectric.buildActivity(CameraCorrectActivity.class, correct).setup();
        CameraCorrectActivityTest.latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(CameraCorrectActivityTest.latestAlert()).clickOnItem(0);
        CameraCorrectActivityTest.saveCorrection(R.id.select_down_right_image);
        // The down-right tile saves rotation 3, counted in quarter turns.
        assertEquals(3, CameraUtils.getSavedCameraRotation(app, true));

        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityGPUCamera camera = startCamera();
        camera.findViewById(R.id.ibtn_capture).performClick();
        assertEquals(1, loads.size());
        // The camera's rotation parameter is the saved value in degrees: 3 × 90 = 270.
        assertEquals(270, camera.cameraHolder.device.getParameters().getInt("rotation"));
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void cameraOpenFailureShowsCameraFailedDialog() {
        ActivityGPUCamera camera = startCamera();
        // The failure dialog is looked up under the empty tag; its message must be the
        // camera_failed string, and its button must finish the page.
        CameraFailedDialog dialog = (CameraFailedDialog) camera.getFragmentManager().findFragmentByTag("");
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.camera_failed), dialog.messageView.getText().toString());
        dialog.button.performClick();
        assertTrue(camera.isFinishing());
    }
}

package com.torvavel.gpucamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import com.alipay.sdk.app.PayTask;
import com.global.pay.ui.alipay.AliPayActivity;
import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.comics.MainActivity;
import com.torvavel.photoart.comics.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import localserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityGPUCameraTest {
    private Application app;
    private PayServer payServer;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    @After
    public void tearDown() {
        PayTask.setAnswerPaid(false);
        System.clearProperty("app.pay.base_url");
        if (payServer != null) {
            payServer.stop();
        }
        app.getSharedPreferences("ali_pay_channel", Context.MODE_PRIVATE).edit().clear().commit();
        ShadowCamera.clearCameraInfo();
        MainApplication.initializing = false;
        MainApplication.initialized = false;
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Runs the main looper until the condition holds, letting network threads answer. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        PayTask.setAnswerPaid(true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.tab_center).performClick();

        Intent payIntent = nextStarted(AliPayActivity.class);
        assertNotNull(payIntent);
        assertEquals("home_camera", payIntent.getStringExtra("extra_source"));
        AliPayActivity pay = Robolectric.buildActivity(AliPayActivity.class, payIntent).setup().get();
        View payButton = pay.binding.payButton;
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
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }
}

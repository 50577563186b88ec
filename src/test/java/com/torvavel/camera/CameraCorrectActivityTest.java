/*
 * Robolectric tests for the camera correction flow, which runs as a chain of dialogs. latestAlert
 * runs pending main-looper work and returns the newest dialog. saveCorrection finishes a
 * correction by shooting, choosing one of four turned pictures and confirming. Both helpers are
 * public and static, so ActivityGPUCameraTest can save a correction before it opens the camera.
 * Camera info registered in a test is cleared afterwards.
 */
package com.torvavel.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.gpucamera.ActivityGPUCameraTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import app.core.StartDialogFragment;
import app.util.CameraUtils;

@RunWith(RobolectricTestRunner.class)
public class CameraCorrectActivityTest {

    @After
    public void tearDown() {
        // ShadowCamera keeps camera info in static state; without this, cameras added by one test
        // would appear in later tests.
        ShadowCamera.clearCameraInfo();
    }

    public static AlertDialog latestAlert() {
        // Idling first lets dialogs shown by posted work exist before they are read. The cast
        // assumes the newest dialog is an AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    @Config(shadows = ActivityGPUCameraTest.JpegCamera.class)
    public void correctionSavesPreviewAndPictureRotation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A single back camera with orientation 90 is registered, and the activity is opened for
        // the back camera ("front" false).
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Intent intent = new Intent(app, CameraCorrectActivity.class).putExtra("front", false);
        CameraCorrectActivity activity = Robolectric.buildActivity(CameraCorrectActivity.class, intent).setup().get();
        // Expected display rotation after one turn: for example 270 becomes (270 + 90) % 360 = 0.
        int turned = (activity.displayRotation + 90) % 360;

        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // In the list dialog, item 1 turns the display rotation by 90 and keeps the dialog open;
        // item 0 then accepts and saves that value as the back camera's orientation.
        shadowOf(latestAlert()).clickOnItem(1);
        assertEquals(turned, activity.displayRotation);
        assertTrue(latestAlert().isShowing());
        shadowOf(latestAlert()).clickOnItem(0);
        assertEquals(turned, CameraUtils.getCameraOrientation(app, false));

        saveCorrection(R.id.select_down_left_image);
        // Picking the down-left tile saves rotation 2, and the activity then finishes.
        assertEquals(2, CameraUtils.getSavedCameraRotation(app, false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restoredStartDialogCancelsWithoutCallbacks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A rotation recreates the dialog through its empty constructor, so it has no callbacks.
        new StartDialogFragment().show(activity.getFragmentManager(), "");
        // With no callbacks set, the negative button must still dismiss the dialog without an
        // exception.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(latestAlert().isShowing());
    }

    /** From the retake question on: shoots, picks the tile among the four turned pictures and confirms it. */
    public static void saveCorrection(int tile) throws InterruptedException {
        // Answers yes to the retake question, which leads to a shot and then the four-picture
        // dialog.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog dialog = null;
        // Polls up to 200 times with 20 ms sleeps, about 4 s in all, until the newest dialog is
        // the four-picture one. If it never appears, the clicks below fail the test.
        for (int i = 0; i < 200 && !(dialog instanceof CameraCorrect4PicDialog); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        dialog.findViewById(tile).performClick();
        dialog.findViewById(R.id.btn_highlight).performClick();
    }
}

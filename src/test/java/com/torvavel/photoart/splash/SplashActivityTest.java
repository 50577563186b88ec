/*
 * Checks SplashActivity's start-up. When no consent is stored, the consent dialog appears and
 * neither init nor routing happens until the approve button is clicked. After approval, init
 * starts and home is started about 2 s later with from_page "spa", and the splash finishes. When
 * consent is already stored, there is no dialog and the same route follows. Because init runs on
 * its own thread and sets static flags, each test resets them before it runs and waits for the
 * thread afterwards.
 */
package com.torvavel.photoart.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.comics.MainActivity;
import com.torvavel.photoart.comics.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.core.AppPrefs;

/** The start: the splash asks for consent once, then routes to home through ARouter after its delay. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * initializing and initialized are static, so they carry over between tests unless they are
     * cleared here.
     */
    @Before
    public void resetInit() {
        MainApplication.initializing = false;
        MainApplication.initialized = false;
    }

    @After
    public void awaitInit() throws InterruptedException {
        // The init thread ends by setting initialized; reset it only after that, so it can't leak.
        for (int i = 0; i < 200 && MainApplication.initializing && !MainApplication.initialized; i++) {
            Thread.sleep(25);
        }
        resetInit();
    }

    @Test
    public void consentThenHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Without consent, init has not begun.
        assertFalse(MainApplication.initializing || MainApplication.initialized);

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Three seconds is longer than the splash's route delay, yet nothing is started while the
        // dialog waits.
        assertNull("no route before consent", Shadows.shadowOf(splash).getNextStartedActivity());

        dialog.findViewById(R.id.welcome_btn_approve).performClick();
        // Runs the work the click posted, including the dialog's dismissal.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(AppPrefs.isConfirmConceal());
        // Either flag is accepted, because the init thread may already have finished by the time
        // this is checked.
        assertTrue(MainApplication.initializing || MainApplication.initialized);

        // No route at 1.9 s after approval but one at 2.1 s, which puts the delay between those
        // two times.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent home = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("spa", home.getStringExtra("from_page"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void consentGivenGoesStraightHome() {
        // Stored consent skips the dialog, so init and the route timer start during setup.
        AppPrefs.setConfirmConceal(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(MainApplication.initializing || MainApplication.initialized);

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent home = Shadows.shadowOf(splash).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}

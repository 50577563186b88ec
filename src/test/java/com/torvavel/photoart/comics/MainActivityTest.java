/*
 * Drives the home screen under Robolectric. Each test starts from a freshly built, unpaid
 * MainActivity whose setup has already sent the pay page, so that intent is taken off the queue
 * before the test looks at others. One test opens the popup menu and follows its About row; the
 * other checks the two-press back rule against the wall clock.
 */
package com.torvavel.photoart.comics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.PopupWindow;

import com.global.pay.ui.alipay.AliPayActivity;
import com.smoother.slimming.eyelid.autobeauty.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.core.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity home;

    @Before
    public void startHome() {
        AppPrefs.setConfirmConceal(true);
        // The last press time is static, so a value left by another test could make the first
        // press here count as a second one.
        MainActivity.lastBackPressTime = 0;
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Unpaid, home opens the pay page at once.
        Intent pay = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(AliPayActivity.class.getName(), pay.getComponent().getClassName());
    }

    @Test
    public void menuOpensAndRoutes() {
        home.findViewById(R.id.menu).performClick();
        PopupWindow menu = Shadows.shadowOf(home.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        assertTrue(menu.isShowing());

        menu.getContentView().findViewById(R.id.menu_about).performClick();
        assertFalse(menu.isShowing());
        assertEquals(AboutActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondBackWithinTwoSecondsFinishes() throws InterruptedException {
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.tap_again_to_exit), ShadowToast.getTextOfLatestToast());

        // 2100 ms is past the 2 s window, so the next press restarts the count.
        Thread.sleep(2100); // the rule reads the wall clock
        home.onBackPressed();
        assertFalse("a press after 2 s counts as a first press", home.isFinishing());

        // This press follows the previous one at once, inside the window, so the activity finishes
        // and starts nothing.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }
}

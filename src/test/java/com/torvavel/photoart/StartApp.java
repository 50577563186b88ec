/*
 * Drives the app through its first screens under Robolectric and writes each as a PNG. A local
 * PayServer is started and its URL is put in the app.pay.base_url property. The launcher activity
 * is then built from the package's launch intent. After that, moveOn keeps waiting for the intent
 * the current activity starts and builds that activity over it. save draws the activity's decor
 * view, with an optional dialog or popup on top, into a file numbered by the shared screens
 * counter. The property is cleared and the server stopped in a finally block, so a failed step
 * still releases both.
 */
package com.torvavel.photoart;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.smoother.slimming.eyelid.autobeauty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import localserver.PayServer;

/**
 * The start command (not part of the test run): starts the app as Android does, the Application
 * from the manifest, then the launcher activity, then each activity the app starts, built from the
 * intent it started, tapping the app's own views, and saves each screen to target/start/NN-name.png.
 * Run: mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Relative to the working directory; start creates it before the first save, and a later run
     * overwrites files of the same name.
     */
    private final File out = new File("target/start");
    /**
     * Screens saved so far; save pre-increments it, so the order of the save calls alone sets the
     * numbers, starting at 01.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        out.mkdirs();
        // Port 0 lets the system pick a free port, and baseUrl reports the one chosen; the
        // property is set before any activity is launched.
        PayServer payServer = new PayServer(0).start();
        System.setProperty("app.pay.base_url", payServer.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            log("application " + app.getClass().getName());
            // The package manager answers with the manifest's launcher activity, so the flow
            // starts where a tap on the app icon would.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ActivityController<Activity> splash = launch(launch);

            // getLatestDialog gives null when no dialog was ever shown, hence the null check; a
            // dialog already dismissed is skipped by isShowing.
            Dialog consent = ShadowDialog.getLatestDialog();
            if (consent != null && consent.isShowing()) {
                // dim is true, so save centres the dialog over a darkened splash and ignores the
                // 0, 0 passed here.
                save("consent", splash.get(), consent.getWindow().getDecorView(), 0, 0, true);
                consent.findViewById(R.id.welcome_btn_approve).performClick();
                log("tapped consent");
            }
            save("splash", splash.get(), null, 0, 0, false);

            // The splash gets 5 seconds of looper time, 50 steps of 100 ms, to start its next
            // screen; home gets 1 second to start the pay page.
            ActivityController<Activity> home = moveOn(splash, 5);
            save("home", home.get(), null, 0, 0, false);

            ActivityController<Activity> pay = moveOn(home, 1);
            // The products appear after an asynchronous load. Up to 200 rounds of 25 ms real sleep
            // plus a looper idle allow about 5 seconds. If they are still hidden, the screen is
            // saved anyway, since nothing asserts here.
            View products = pay.get().findViewById(R.id.pay_product_1);
            for (int i = 0; i < 200 && products.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            save("pay", pay.get(), null, 0, 0, false);

            // Back finishes the pay page. The calls that follow replay Android's return order:
            // pause the top page, restart and resume home, then stop and destroy the finished
            // page.
            pay.get().findViewById(R.id.back_btn).performClick();
            log("tapped the pay page's back");
            assertTrue(pay.get().isFinishing());
            pay.pause();
            home.restart().start().resume();
            pay.stop().destroy();
            ShadowLooper.idleMainLooper();

            home.get().findViewById(R.id.menu).performClick();
            log("tapped home's menu");
            ShadowLooper.idleMainLooper();
            // The menu is a PopupWindow, so it is found through the application's shadow rather
            // than the activity's view tree.
            PopupWindow menu = Shadows.shadowOf(app).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            View popup = menu.getContentView().getRootView();
            // The popup's root carries WindowManager.LayoutParams, and their x and y place it;
            // save draws it at that offset without dimming.
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) popup.getLayoutParams();
            save("home-menu", home.get(), popup, lp.x, lp.y, false);
        } finally {
            // Cleared before stopping the server, whether or not a step above threw.
            System.clearProperty("app.pay.base_url");
            payServer.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private ActivityController<Activity> launch(Intent intent) throws ClassNotFoundException {
        log("start " + intent.getComponent().getClassName());
        // The class is loaded by name from the intent's component, so whatever activity the app
        // starts can be built; the cast assumes that component is an Activity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible in order; idling afterwards
        // runs work the activity posted while starting.
        ActivityController<Activity> controller = (ActivityController<Activity>) Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Waits up to the given seconds for the activity the app starts next, and starts it over this one. */
    private ActivityController<Activity> moveOn(ActivityController<Activity> from, int seconds) throws ClassNotFoundException {
        Intent next = null;
        // Each round advances the main looper clock by 100 ms and checks for a started intent;
        // seconds 5 gives up to 50 checks over 5 simulated seconds.
        for (int i = 0; i < seconds * 10 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = Shadows.shadowOf(from.get()).getNextStartedActivity();
        }
        assertNotNull("the app started no activity after " + from.get().getClass().getName(), next);
        // The old activity is paused before the new one is built and stopped after it, as Android
        // orders a switch. It is destroyed only if it called finish, so home stays alive for the
        // pay page's back to return to.
        from.pause();
        ActivityController<Activity> to = launch(next);
        if (from.get().isFinishing()) {
            from.stop().destroy();
        } else {
            from.stop();
        }
        return to;
    }

    /** Draws the activity's window, then a window over it (dialog: centred over a dim; popup: at x, y). */
    private void save(String name, Activity activity, View over, int x, int y, boolean dim) throws IOException {
        View root = activity.getWindow().getDecorView();
        // layOut acts only on a view without a size, so a window that was never laid out still
        // gets the display size to draw at.
        layOut(root, root.getResources().getDisplayMetrics().widthPixels, root.getResources().getDisplayMetrics().heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (over != null) {
            layOut(over, root.getWidth(), root.getHeight());
            if (dim) {
                // Black at alpha 150 of 255 darkens the activity by about 59 percent before the
                // dialog is drawn over it.
                canvas.drawColor(Color.argb(150, 0, 0, 0));
                // Centring example: a 720-pixel-wide window and a 600-pixel dialog give x = (720 -
                // 600) / 2 = 60.
                x = (root.getWidth() - over.getWidth()) / 2;
                y = (root.getHeight() - over.getHeight()) / 2;
            }
            // save and restore bracket the translate so it applies to the overlay alone.
            canvas.save();
            canvas.translate(x, y);
            over.draw(canvas);
            canvas.restore();
        }
        // %02d pads to two digits; the third screen, named pay, becomes 03-pay.png.
        File file = new File(out, String.format("%02d-%s.png", ++screens, name));
        try (OutputStream os = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        log("saved " + file.getPath());
    }

    private static void layOut(View view, int width, int height) {
        // Views that already have a size are left alone. AT_MOST lets content stay smaller than
        // the window, so a dialog keeps its own width when centred.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    private static void log(String line) {
        System.out.println("[start] " + line);
    }
}

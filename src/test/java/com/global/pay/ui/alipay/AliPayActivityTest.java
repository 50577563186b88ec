/*
 * Drives the pay page as a user does, with a local PayServer and PayTask's static paid answer. A
 * paid page, and one reopened from home's VIP mark, show the VIP status. A page closed right after
 * Pay records no payment, and the agreement and privacy links start WebViewActivity from the
 * application. pay is public and static, usable from other test classes, and each server test
 * resets the answer, the base-URL property and the server in finally.
 */
package com.global.pay.ui.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.comics.MainActivity;
import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.comics.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import app.core.AliPayChannel;
import app.core.AppPrefs;
import localserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class AliPayActivityTest {

    @After
    public void resetInit() throws InterruptedException {
        // MainApplication's init may still be running. Up to 200 rounds of 25 ms, about 5 s, let
        // it finish before its static flags are reset for the next test.
        for (int i = 0; i < 200 && MainApplication.initializing && !MainApplication.initialized; i++) {
            Thread.sleep(25);
        }
        MainApplication.initializing = false;
        MainApplication.initialized = false;
    }

    /**
     * Pays on the app's pay page as a user does, with the test's own paid answer: waits for the
     * products, taps Pay and waits until the page has closed.
     */
    public static void pay(AliPayActivity page) throws InterruptedException {
        // Runs up to 300 rounds, each of 20 ms looper time and 10 ms sleep, about 6 s of looper
        // time in all.
        for (int i = 0; i < 300 && !page.binding.payButton.isEnabled(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // The paid answer is set just before the tap, after the page has loaded.
        PayTask.setAnswerPaid(true);
        page.binding.payButton.performClick();
        for (int i = 0; i < 300 && !page.isFinishing(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Fails if the page has not closed within the 300 rounds.
        assertTrue(page.isFinishing());
    }

    /** The paid answer is recorded at once; the page, and the page reopened from home's VIP mark, show the VIP state. */
    @Test
    public void paidPageAndReopenedPageShowTheVipState() throws Exception {
        PayServer server = new PayServer(0).start();
        System.setProperty("app.pay.base_url", server.baseUrl());
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Home starts the pay page as it opens, so that intent builds the page under test.
            AliPayActivity page = Robolectric.buildActivity(AliPayActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
            pay(page);
            // Right after paying, the status text reads vip_forever_vip and the tip is hidden.
            assertEquals(page.getString(R.string.vip_forever_vip), page.binding.vipStatusText.getText().toString());
            assertEquals(View.INVISIBLE, page.binding.vipTipView.getVisibility());

            // The reopened page is a new activity, so it must show the same state from what was
            // recorded.
            home.findViewById(R.id.vip_icon_mark).performClick();
            AliPayActivity reopened = Robolectric.buildActivity(AliPayActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
            assertEquals(page.getString(R.string.vip_forever_vip), reopened.binding.vipStatusText.getText().toString());
            assertEquals(View.INVISIBLE, reopened.binding.vipTipView.getVisibility());
        } finally {
            // The reset runs in finally, so a failed assert still puts back the static answer, the
            // property and the server.
            PayTask.setAnswerPaid(false);
            System.clearProperty("app.pay.base_url");
            server.stop();
        }
    }

    /** Closing the page while its order is on the way cancels the order: no payment starts afterwards. */
    @Test
    public void closingBeforeTheOrderArrivesStartsNoPayment() throws Exception {
        PayServer server = new PayServer(0).start();
        System.setProperty("app.pay.base_url", server.baseUrl());
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            AliPayActivity page = Robolectric.buildActivity(AliPayActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
            for (int i = 0; i < 300 && !page.binding.payButton.isEnabled(); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
            PayTask.setAnswerPaid(true);
            page.binding.payButton.performClick();
            // Back is pressed right after Pay, with no idling between, so the order is still on
            // the way.
            page.binding.backButton.performClick();
            // A fixed 100 rounds, about 2 s of looper time, give any late answer the chance to
            // start a payment.
            for (int i = 0; i < 100; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
            // A fresh AliPayChannel reports the recorded state, which must still be unpaid.
            assertFalse(new AliPayChannel().isPaid());
        } finally {
            PayTask.setAnswerPaid(false);
            System.clearProperty("app.pay.base_url");
            server.stop();
        }
    }

    /** The links go out through the PayActionListener that MainApplication hands to PayHelper. */
    @Test
    public void agreementAndPrivacyLinksOpenWebView() {
        AppPrefs.setConfirmConceal(true);
        MainApplication app = MainApplication.getInstance();
        // The terms are accepted and init is started before home is built, so the links' listener
        // is in place.
        app.startInitIfNeeded();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent pay = Shadows.shadowOf(home).getNextStartedActivity();
        AliPayActivity page = Robolectric.buildActivity(AliPayActivity.class, pay).setup().get();

        TextView links = page.findViewById(R.id.user_agreement);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first span is the agreement link and the second the privacy link.
        assertEquals(2, spans.length);
        assertEquals(page.getString(R.string.vip_user_agreement),
                text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());

        spans[0].onClick(links);
        // The page starts WebViewActivity through the application, so its intent is read from the
        // application's shadow.
        Intent agreement = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("url_tag").endsWith("/agreement.html"));
        assertEquals(app.getString(R.string.user_agreement), agreement.getStringExtra("url_title"));

        spans[1].onClick(links);
        Intent privacy = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("url_tag").endsWith("/policy.html"));
        assertEquals(app.getString(R.string.privacy_policy), privacy.getStringExtra("url_title"));
    }
}

/*
 * Drives home's thin-face tile against a local PayServer and PayTask's static paid answer. An
 * unpaid tap opens the pay page with the tile's source, and backing out leaves the feature closed.
 * A paid answer records the payment, closes the page and starts the image picker. Setup and reset
 * share the server, the base-URL system property and the paid answer, and each of these is put
 * back after every test.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.global.pay.common.PayHelper;
import com.global.pay.ui.alipay.AliPayActivity;
import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.comics.MainActivity;
import com.torvavel.photoart.imagepicker.ImagePickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.PayServer;

/** Home's feature tiles stay behind the pay check: only a payment made on the pay page opens them. */
@RunWith(RobolectricTestRunner.class)
public class FeatureItemTest {
    private PayServer server;
    private MainActivity home;

    @Before
    public void startHome() throws IOException {
        server = new PayServer(0).start();
        // The server's base URL is published as a system property, and reset clears it again.
        System.setProperty("app.pay.base_url", server.baseUrl());
        // Set before the activity is built, so home's setup already sees it.
        AppPrefs.setConfirmConceal(true);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shadows.shadowOf(home).getNextStartedActivity(); // the pay page home opens at once
    }

    @After
    public void reset() {
        // The paid answer is static, so it is put back to unpaid for the next test.
        PayTask.setAnswerPaid(false);
        System.clearProperty("app.pay.base_url");
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds of 25 ms, about 5 s. Sleeping gives background threads time, and
        // idling runs what they posted to the main looper.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    private View thinFaceTile() {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Position 2 must be laid out, and the title check below fails if the tile order changes.
        View tile = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(home.getString(R.string.feature_thin_face), ((TextView) tile.findViewById(R.id.txt_item)).getText().toString());
        return tile;
    }

    private AliPayActivity openPayPage(String source) throws InterruptedException {
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(AliPayActivity.class.getName(), intent.getComponent().getClassName());
        // The tile's source must travel with the pay intent.
        assertEquals(source, intent.getStringExtra("extra_source"));
        AliPayActivity page = Robolectric.buildActivity(AliPayActivity.class, intent).setup().get();
        View product = page.findViewById(R.id.pay_product_1);
        // The page counts as ready once its first product is visible and Pay is enabled.
        waitFor(() -> product.getVisibility() == View.VISIBLE && page.findViewById(R.id.pay_button).isEnabled());
        return page;
    }

    @Test
    public void unpaidTapOpensPayPageAndFeatureStaysClosed() throws Exception {
        thinFaceTile().performClick();
        AliPayActivity page = openPayPage("fun_thin_face");
        assertEquals("68", ((TextView) page.findViewById(R.id.pay_product_1).findViewById(R.id.pay_product_price)).getText().toString());
        assertEquals("12", ((TextView) page.findViewById(R.id.pay_product_2).findViewById(R.id.pay_product_price)).getText().toString());

        page.findViewById(R.id.back_btn).performClick();
        assertTrue(page.isFinishing());
        // Backing out starts nothing on home.
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
        assertFalse(PayHelper.getInstance().isPaid());

        // Still unpaid, the next tap asks again.
        thinFaceTile().performClick();
        assertEquals(AliPayActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidAnswerOpensFeature() throws Exception {
        PayTask.setAnswerPaid(true);
        thinFaceTile().performClick();
        AliPayActivity page = openPayPage("fun_thin_face");

        page.findViewById(R.id.pay_button).performClick();
        // Exactly one order must reach the server, and the page must show its group view, before
        // the test goes on.
        waitFor(() -> server.ordersCreated() == 1 && page.findViewById(R.id.group).getVisibility() == View.VISIBLE);
        // The feature does not start at once; three seconds of looper time let the page finish and
        // home start it.
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(page.isFinishing());
        assertTrue(PayHelper.getInstance().isPaid());

        Intent feature = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), feature.getComponent().getClassName());
        Bundle next = feature.getBundleExtra("extr_nx_act_bndl");
        assertEquals(1, next.getInt("from_t"));
        // from_p carries 2, the same number as the tile's adapter position.
        assertEquals(2, next.getInt("from_p"));

        // Paid, a tap opens the feature without the pay page.
        thinFaceTile().performClick();
        assertEquals(ImagePickerActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

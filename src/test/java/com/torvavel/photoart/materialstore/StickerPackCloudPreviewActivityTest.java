/*
 * Runs local store and pay servers, points the app at them, and follows the sticker deep link
 * through DeepLinkMiddleActivity and a paid AliPayActivity to StickerPackCloudPreviewActivity. It
 * then polls until the preview holds the server's three packs. A second test seeds the sticker
 * cache, points the store where no list can come back, and destroys the preview to check the cache
 * is left as it was. tearDown puts back the store URL, pay answer and system property that setUp
 * and the tests changed.
 */
package com.torvavel.photoart.materialstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import app.core.AppPrefs;
import app.core.DeepLinkHelper;
import app.core.NetworkManager;
import com.alipay.sdk.app.PayTask;
import com.global.pay.ui.alipay.AliPayActivity;
import com.global.pay.ui.alipay.AliPayActivityTest;
import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.utils.DeepLinkMiddleActivity;
import localserver.PayServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import store.server.StoreServer;

/** The sticker deep link: its notification intent, paid on the pay page, opens the pack preview, which lists the server's packs. */
@RunWith(RobolectricTestRunner.class)
public class StickerPackCloudPreviewActivityTest {
  private StoreServer server;
  private PayServer payServer;
  private Application app;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // Port 0 lets the server take a free port, read back through base().
    server = new StoreServer(0).start();
    NetworkManager.setBaseUrl(server.base());
    payServer = new PayServer(0).start();
    // The pay base URL goes through a system property, cleared again in tearDown.
    System.setProperty("app.pay.base_url", payServer.baseUrl());
  }

  @After
  public void tearDown() {
    server.stop();
    NetworkManager.setBaseUrl(app.getString(R.string.g_store_base_url));
    // Reset so a paid answer set during the test doesn't carry over.
    PayTask.setAnswerPaid(false);
    System.clearProperty("app.pay.base_url");
    payServer.stop();
  }

  @Test
  public void stickerDeepLinkOpensThePackPreviewWithTheServersPacks() throws Exception {
    Intent link = DeepLinkHelper.buildDeepLinkIntent(DeepLinkHelper.stickerDeepLink);
    DeepLinkMiddleActivity middle = Robolectric.buildActivity(DeepLinkMiddleActivity.class, link).setup().get();
    // The middle activity's first started intent is the pay page; paying there lets the middle
    // activity start its target next.
    AliPayActivityTest.pay(Robolectric.buildActivity(AliPayActivity.class, shadowOf(middle).getNextStartedActivity()).setup().get());
    Intent opened = shadowOf(middle).getNextStartedActivity();
    assertEquals(StickerPackCloudPreviewActivity.class.getName(), opened.getComponent().getClassName());
    assertTrue(opened.getBooleanExtra("from_deeplink_noti", false));

    ActivityController<StickerPackCloudPreviewActivity> controller =
        Robolectric.buildActivity(StickerPackCloudPreviewActivity.class, opened).setup();
    StickerPackCloudPreviewActivity preview = controller.get();
    assertTrue(preview.fromDeeplink);
    // Waits on the wall clock for up to 15 s, idling the main looper so the server's list is
    // delivered.
    long end = System.currentTimeMillis() + 15000;
    while (preview.products.size() < 3 && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertEquals(3, preview.products.size());
    assertEquals("Hearts", preview.products.get(0).mProductName);
    controller.pause().stop().destroy();
  }

  @Test
  public void leavingBeforeTheListArrivesKeepsTheCachedList() {
    String cached = "[{\"id\":1001,\"type\":5,\"name\":\"Hearts\"}]";
    AppPrefs.setStickerStoreCache(cached);
    // Nothing is expected to answer on port 1, so no list replaces the cached one before the
    // activity is destroyed.
    NetworkManager.setBaseUrl("http://localhost:1/store/");
    ActivityController<StickerPackCloudPreviewActivity> controller =
        Robolectric.buildActivity(StickerPackCloudPreviewActivity.class).setup();
    assertEquals("Hearts", controller.get().products.get(0).mProductName);
    controller.pause().stop().destroy();
    assertEquals(cached, AppPrefs.getStickerStoreCache());
  }
}

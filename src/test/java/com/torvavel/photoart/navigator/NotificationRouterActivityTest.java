/*
 * Drives a notification deep link from ARouter navigation through NotificationRouterActivity to
 * MainActivity. The link's query carries noti_id and noti_create_time. The test checks that the
 * router reads the id, starts home with both values plus a from_page tag, and then finishes. Home
 * is set up first and its own starts are cleared, so each getNextStartedActivity read sees only
 * one routing step.
 */
package com.torvavel.photoart.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import app.core.ModuleInitializer;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torvavel.photoart.comics.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A notification's link reaches the router page, which hands its id on to home and closes. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRouterActivityTest {

  @Test
  public void notificationLinkRoutesThroughTheRouterToHome() {
    Application app = RuntimeEnvironment.getApplication();
    ModuleInitializer.init(app); // the router, as the app's start sets it up
    ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
    // Home's setup may start other activities; clearing them makes the read below return the
    // router's intent and nothing that home opened.
    shadowOf(app).clearNextStartedActivities();

    Uri link = Uri.parse("lifiecamera://com.fun.photoeditor.filter.lifiecamera/main/route?noti_id=215182088&noti_create_time=1565858484853");
    // Navigating with the application context records the routed start on the application's
    // shadow, which is where the next line reads it.
    ARouter.getInstance().build(link).navigation(app);
    Intent routed = shadowOf(app).getNextStartedActivity();
    assertEquals(NotificationRouterActivity.class.getName(), routed.getComponent().getClassName());

    // Building the router with the routed intent runs its creation, which parses the query:
    // noti_id 215182088 arrives as an int and noti_create_time 1565858484853 as a long.
    NotificationRouterActivity router = Robolectric.buildActivity(NotificationRouterActivity.class, routed).setup().get();
    assertEquals(215182088, router.notiId);
    // The router's own start of home is the next one recorded, since the router's intent was
    // consumed at the earlier read.
    Intent target = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
    assertEquals("NotiRouter", target.getStringExtra("from_page"));
    assertEquals(215182088, target.getIntExtra("noti_id", 0));
    assertEquals(1565858484853L, target.getLongExtra("noti_create_time", 0));
    assertTrue(router.isFinishing());
    // Home is taken through the rest of its lifecycle so the activity set up at the start is torn
    // down inside the test.
    home.pause().stop().destroy();
  }
}

/*
 * Checks that each manifest receiver is bound to its action and does its work. One test resolves
 * three actions through the package manager and confirms that the app's repeating alarm fires
 * ACTION_PERIOD at PeriodReceiver every twelve hours. The other tests send broadcasts and idle the
 * main looper, because delivery runs there. They check the camera reminder notification, the
 * stored install referrer, and the period broadcast that is resent when init has not yet finished.
 * The static MainApplication.initialized flag controls the last two cases, so it is reset after
 * every test.
 */
package com.torvavel.photoart.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import app.core.AppPrefs;
import app.core.ReceiverActions;
import app.core.SettingsStore;
import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.imagepicker.ImagePickerActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The manifest's receivers get their broadcasts and do their work. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @After
  public void tearDown() {
    // initialized is static and outlives a single test in the same JVM; resetting it keeps the
    // next test from starting with the app already initialized.
    MainApplication.initialized = false;
  }

  /**
   * Resolves an action through the manifest, requires exactly one receiver for it (the assertion
   * message is the action), and returns that receiver's class name.
   */
  private String receiverOf(String action) {
    List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(new Intent(action), 0);
    assertEquals(action, 1, found.size());
    return found.get(0).activityInfo.name;
  }

  @Test
  public void manifestAndTheAlarmRouteEachBroadcastToItsReceiver() {
    assertEquals(AliveReceiver.class.getName(), receiverOf(Intent.ACTION_BOOT_COMPLETED));
    assertEquals(InstallReceiver.class.getName(), receiverOf("com.android.vending.INSTALL_REFERRER"));
    assertEquals(PeriodReceiver.class.getName(), receiverOf(ReceiverActions.ACTION_PERIOD));

    MainApplication.getInstance().scheduleAlarm();
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
    // 12 × 3600 × 1000 = 43,200,000 ms, so the alarm repeats every twelve hours.
    assertEquals(12 * 3600 * 1000L, alarm.getIntervalMs());
    // The alarm's PendingIntent keeps the intent it wraps; that intent is explicit, naming
    // PeriodReceiver with ACTION_PERIOD.
    Intent fired = shadowOf(alarm.operation).getSavedIntent();
    assertEquals(ReceiverActions.ACTION_PERIOD, fired.getAction());
    assertEquals(PeriodReceiver.class.getName(), fired.getComponent().getClassName());
  }

  @Test
  public void cameraBroadcastPostsTheReminderOncePerInterval() {
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    app.sendBroadcast(new Intent(app, CameraBroadCastReceiver.class));
    // sendBroadcast queues the delivery on the main looper, so onReceive has run only after this
    // idle.
    shadowOf(Looper.getMainLooper()).idle();
    // 12345646 is the notification id that the reminder is posted under; getNotification returns
    // null if nothing was posted with it.
    Notification reminder = shadowOf(manager).getNotification(12345646);
    Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
    assertEquals(ImagePickerActivity.class.getName(), opens.getComponent().getClassName());
    assertEquals("from_photo", opens.getStringExtra("is_from"));
    // The shown-count kept in SettingsStore goes to 1 with the first reminder.
    assertEquals(1, SettingsStore.getCameraNotificationShownCount());

    // Cancelling the first reminder means a null below can come only from the receiver declining
    // to post again, not from the old notification still being there.
    manager.cancelAll();
    app.sendBroadcast(new Intent(app, CameraBroadCastReceiver.class));
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(manager).getNotification(12345646));
    // The count stays at 1, which shows the second broadcast was skipped rather than posted and
    // cancelled.
    assertEquals(1, SettingsStore.getCameraNotificationShownCount());
  }

  @Test
  public void installReferrerIsStoredOnceTheAppHasInitialized() throws Exception {
    MainApplication.initialized = false;
    app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=campaign"));
    shadowOf(Looper.getMainLooper()).idle();
    // With initialized false, the receiver stores nothing under "rr" yet.
    assertNull(AppPrefs.getGlobalPrefs().getString("rr", null));

    MainApplication.initialized = true;
    // The loop gives up after 5 s of wall time; each pass advances looper time by 100 ms and also
    // sleeps for real, so both posted retries and work on other threads can finish.
    long end = System.currentTimeMillis() + 5000;
    while (AppPrefs.getGlobalPrefs().getString("rr", null) == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the retry waits 500 ms
      Thread.sleep(20);
    }
    assertEquals("utm_source=campaign", AppPrefs.getGlobalPrefs().getString("rr", null));
    // Once this referrer is stored, AppPrefs.isOrganUser reports false.
    assertFalse(AppPrefs.isOrganUser());
  }

  @Test
  public void periodBroadcastBeforeInitIsSentAgainAfterTwentySeconds() {
    MainApplication.initialized = false;
    // The test's own broadcast counts as the first ACTION_PERIOD, so a resend by the receiver
    // makes the count 2.
    app.sendBroadcast(new Intent(ReceiverActions.ACTION_PERIOD));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, periodBroadcasts());
    // At 19 s of looper time nothing has been resent; the extra second below reaches 20 s and the
    // count becomes 2.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
    assertEquals(1, periodBroadcasts());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(2, periodBroadcasts());
  }

  /**
   * Counts every ACTION_PERIOD broadcast the application has sent, including the one sent by the
   * test.
   */
  private int periodBroadcasts() {
    List<Intent> sent = new ArrayList<>();
    for (Intent intent : shadowOf(app).getBroadcastIntents()) {
      if (ReceiverActions.ACTION_PERIOD.equals(intent.getAction())) {
        sent.add(intent);
      }
    }
    return sent.size();
  }
}

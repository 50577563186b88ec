/*
 * Walks the debug screen's rows in one long test, tapping each by title and checking what it
 * produced: a started activity, a dialog, a posted notification's saved intent, a scheduled alarm,
 * a toast or a preference. tap looks a row up in itemTitles, clicks it, runs the main looper and
 * returns the next started intent or null; assertStarts, savedIntent and assertDeepLink build on
 * it. The deeplink rows share one notification id, so the one-per-day limit is reset between them
 * by clearing notification_last_show_time.
 */
package com.torvavel.photoart.comics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;
import app.core.AppPrefs;
import app.core.DeepLinkHelper;
import app.core.ModuleInitializer;
import app.core.NoticeBarHelper;
import app.util.AppPaths;
import app.util.ToastUtils;
import com.global.pay.ui.alipay.AliPayActivity;
import com.privacy.checker.ui.ConsentActivity;
import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.gpucamera.ActivityGPUCamera;
import com.torvavel.photoart.filterdown.FilterDownActivity;
import com.torvavel.photoart.materialstore.StickerPackCloudPreviewActivity;
import com.torvavel.photoart.navigator.NotificationRouterActivity;
import com.torvavel.photoart.permission.PermissionSettingDialog;
import com.torvavel.photoart.receiver.PeriodReceiver;
import com.torvavel.photoart.resultpage.SingleCardResultActivity;
import com.torvavel.photoart.resultpage.rate.RateDialog;
import com.torvavel.photoart.resultpage.rate.RateGuideActivity;
import com.torvavel.photoart.utils.DeepLinkMiddleActivity;
import com.zalratec.funface.SeTakePhotoActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The debug screen: each row, tapped, opens the screen, route, dialog, notification or alarm it names. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private TestActivity activity;

  @Test
  public void eachRowOpensWhatItNames() throws Exception {
    // DateUtils reads Robolectric's clock, the app's code the wall clock: set one to the other.
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    // Toasts checked below go through ToastUtils, whose statics resetToasts clears afterwards;
    // modules are initialised with the application before the activity is built.
    ToastUtils.init(app);
    ModuleInitializer.init(app);
    activity = Robolectric.buildActivity(TestActivity.class).setup().get();

    Intent settings = tap("置顶 - 跳转本应用详情页");
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    assertEquals("package:" + app.getPackageName(), settings.getDataString());
    assertStarts(NotificationRouterActivity.class, "url 路由跳转测试");
    tap("权限弹框测试");
    assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionSettingDialog);
    // The two photo rows open the same screen and differ only in the from_page extra.
    assertEquals("frm_emtn_mkr", assertStarts(SeTakePhotoActivity.class, "表情功能测试").getStringExtra("from_page"));
    assertEquals("frm_chng_old", assertStarts(SeTakePhotoActivity.class, "变老测试").getStringExtra("from_page"));

    // One deeplink notification a day: the second link waits for the next day.
    assertDeepLink("Deeplink 跳转美化照片选择页", com.torvavel.photoart.imagepicker.ImagePickerActivity.class);
    // Within the same day the sticker row posts nothing new, so notification 108 still holds the
    // image picker link.
    tap("Deeplink 跳转贴纸商城");
    assertEquals(DeepLinkHelper.imagePickerDeepLink, savedIntent(108).getDataString());
    // Clearing the last show time lets the next deeplink notification post.
    AppPrefs.getGlobalPrefs().edit().putLong("notification_last_show_time", 0).commit();
    assertDeepLink("Deeplink 跳转贴纸商城", StickerPackCloudPreviewActivity.class);
    AppPrefs.getGlobalPrefs().edit().putLong("notification_last_show_time", 0).commit();
    assertDeepLink("Deeplink 跳转美妆拍照页", ActivityGPUCamera.class);

    // Before the test image exists the row only shows a toast; once an 8×8 JPEG is written as
    // test.jpg in the save directory, it opens ImageAdapterActivity on that file.
    tap("美妆测试入口");
    assertEquals("没有测试图片", ShadowToast.getTextOfLatestToast());
    File image = new File(AppPaths.getSaveDirectory() + "test.jpg");
    image.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(image)) {
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    assertEquals(image.getPath(), assertStarts(ImageAdapterActivity.class, "美妆测试入口").getData().getPath());

    tap("定时通知拉活");
    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    // The alarm row schedules a PendingIntent whose saved intent targets PeriodReceiver.
    PendingIntent alarm = shadowOf(alarms).getNextScheduledAlarm().operation;
    assertEquals(PeriodReceiver.class.getName(), shadowOf(alarm).getSavedIntent().getComponent().getClassName());

    assertStarts(SingleCardResultActivity.class, "结果页");
    tap("save_to_local_fail");
    Dialog saving = ShadowDialog.getLatestDialog();
    assertTrue(saving instanceof MotuProgressDialog && saving.isShowing());
    // Moving the main looper's clock on by 2000 ms is enough for the progress dialog to be
    // dismissed.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    assertFalse(saving.isShowing());
    tap("sdcard_full_text");
    assertEquals(app.getString(R.string.sdcard_full_text), ShadowToast.getTextOfLatestToast());
    tap("oom_retry");
    assertEquals(app.getString(R.string.oom_retry), ShadowToast.getTextOfLatestToast());

    assertStarts(FilterDownActivity.class, "滤镜下载弹框广告");
    tap("滤镜下载弹框通知栏");
    // The notification bar row posts under NoticeBarHelper.NOTIFICATION_ID; a default of 0 tells a
    // missing "from" apart from the expected 1.
    Intent bar = savedIntent(NoticeBarHelper.NOTIFICATION_ID);
    assertEquals(FilterDownActivity.class.getName(), bar.getComponent().getClassName());
    assertEquals(1, bar.getIntExtra("from", 0));
    tap("rate dialog");
    assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
    assertStarts(RateGuideActivity.class, "rate 引导动画");
    assertStarts(com.torvavel.photoart.collage.ImagePickerActivity.class, "拼图");
    assertStarts(ConsentActivity.class, "隐私协议");

    tap("Vip会员");
    // The Vip row sets d_v in the default shared preferences and confirms with a toast.
    assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("d_v", false));
    assertEquals("您现在是vip", ShadowToast.getTextOfLatestToast());
  }

  @After
  public void resetToasts() {
    // These statics outlive the test, so the context and toasts are cleared for the next one.
    ToastUtils.appContext = null;
    ToastUtils.shortToast = ToastUtils.centerToast = ToastUtils.topToast = null;
  }

  private Intent tap(String title) {
    ListView list = activity.getListView();
    // Found by title, so the test doesn't depend on row order.
    int position = activity.itemTitles.indexOf(title);
    // performItemClick needs a row view; the adapter builds a fresh one, and position doubles as
    // the id.
    list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    // Runs work the click posted before the started intent is read; a row that starts nothing
    // gives null.
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(app).getNextStartedActivity();
  }

  private Intent assertStarts(Class<?> screen, String title) {
    Intent started = tap(title);
    assertEquals(screen.getName(), started.getComponent().getClassName());
    return started;
  }

  private Intent savedIntent(int notificationId) {
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // The posted notification's contentIntent is a PendingIntent; its shadow gives back the intent
    // it wraps.
    return shadowOf(shadowOf(manager).getNotification(notificationId).contentIntent).getSavedIntent();
  }

  /** The row posts the deeplink notification; its intent, through DeepLinkMiddleActivity, names the screen and, unpaid, opens the pay page. */
  private void assertDeepLink(String title, Class<?> screen) {
    tap(title);
    Intent link = savedIntent(108);
    assertEquals(DeepLinkMiddleActivity.class.getName(), link.getComponent().getClassName());
    // Created only, enough to ask findActivity which class the link's last path segment maps to.
    DeepLinkMiddleActivity middle = Robolectric.buildActivity(DeepLinkMiddleActivity.class, link).create().get();
    assertEquals(screen.getName(), middle.findActivity(link.getData().getLastPathSegment()));
    // Creating the middle activity while unpaid starts the pay page.
    assertEquals(AliPayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }
}

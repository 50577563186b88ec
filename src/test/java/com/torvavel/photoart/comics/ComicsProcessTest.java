/*
 * Tests the photo-to-cartoon flow against a local ComicsServer, whose URL setUp puts in
 * app.api.base_url. open goes through the "/main/comics/process" route to get the intent the app
 * sends, then builds ComicsProcessActivity from it. convert taps confirm and collects the next
 * pair the view model posts. The tests expect its first element to be 0 for success, -1 when the
 * server can't be reached and -2 when the server returns an empty image. Each test then checks the
 * started result page, the toast, the saved file, or the access token and its expiry stored in
 * AppPrefs.
 */
package com.torvavel.photoart.comics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import app.core.AppPrefs;
import app.core.ModuleInitializer;
import app.util.AppPaths;
import com.alibaba.android.arouter.launcher.ARouter;
import com.smoother.slimming.eyelid.autobeauty.R;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import localserver.ComicsServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** A photo goes to the comics API (the local ComicsServer) and the cartoon comes back saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComicsProcessTest {
  private ComicsServer server;
  private Application app;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    ModuleInitializer.init(app);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    server = new ComicsServer(0, 3600).start();
    System.setProperty("app.api.base_url", server.baseUrl());
  }

  @After
  public void tearDown() {
    server.stop();
    System.clearProperty("app.api.base_url");
  }

  private Uri photo() throws Exception {
    Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    for (int y = 0; y < 30; y++) {
      for (int x = 0; x < 40; x++) {
        // The left half is warm and the right half cool, each shaded by row: (0, 10) is rgb(200,
        // 100, 30) and (30, 10) is rgb(40, 120, 220). This gives the cartoon varied pixels to
        // change.
        bmp.setPixel(x, y, x < 20 ? Color.rgb(200, 90 + y, 30) : Color.rgb(40, 120, 230 - y));
      }
    }
    File file = new File(app.getCacheDir(), "photo.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return Uri.fromFile(file);
  }

  private static Bitmap decode(String path) throws Exception {
    try (FileInputStream in = new FileInputStream(path)) {
      // decodeStream gives null for a file that is not an image; the callers that need a bitmap
      // assert on it.
      return BitmapFactory.decodeStream(in);
    }
  }

  private ActivityController<ComicsProcessActivity> open(Uri uri) {
    // As SeTakePhotoActivity.openComicsProcess does: the route with the photo in "extra_img_uri".
    ARouter.getInstance().build("/main/comics/process").withParcelable("extra_img_uri", uri).navigation(app);
    // navigation only records the start in the application's shadow; the intent is taken back and
    // the activity built from it by hand.
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(ComicsProcessActivity.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(ComicsProcessActivity.class, intent).setup();
  }

  /** Taps confirm and idles the main looper until the view model answers anew. */
  private Pair<Integer, String> convert(ComicsProcessActivity activity) throws Exception {
    MutableLiveData<Pair<Integer, String>> live = activity.getViewModel().getChangeComicsLiveData();
    // The value held before the tap is remembered so that observeForever replaying it is ignored.
    // The check uses identity, so only a newly posted pair counts, even one equal to the old.
    Pair<Integer, String> before = live.getValue();
    List<Pair<Integer, String>> seen = new ArrayList<>();
    Observer<Pair<Integer, String>> observer = p -> {
      if (p != before) {
        seen.add(p);
      }
    };
    live.observeForever(observer);
    activity.viewBinding.confirmButton.performClick();
    // The progress view must show at once after the tap, before the looper has run anything.
    assertEquals(View.VISIBLE, activity.viewBinding.progress.getVisibility());
    long end = System.currentTimeMillis() + 20000;
    while (seen.isEmpty() && System.currentTimeMillis() < end) {
      // idleFor advances the looper clock 50 ms, and the sleep gives the network thread real time,
      // up to 20 seconds in all.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idle();
    live.removeObserver(observer);
    // After a last idle exactly one pair must have arrived, and the UI must be back: confirm
    // visible and progress gone.
    assertEquals("one answer from the view model", 1, seen.size());
    assertEquals(View.VISIBLE, activity.viewBinding.confirmButton.getVisibility());
    assertEquals(View.GONE, activity.viewBinding.progress.getVisibility());
    return seen.get(0);
  }

  @Test
  public void photoBecomesSavedCartoonShownOnResultPage() throws Exception {
    Uri uri = photo();
    ComicsProcessActivity activity = open(uri).get();
    Pair<Integer, String> result = convert(activity);
    assertEquals(0, (int) result.getFirst());

    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(ComicsResultActivity.class.getName(), next.getComponent().getClassName());
    // The path given to the result page is the same one the view model posted.
    String path = next.getStringExtra("extra_img_path");
    assertEquals(result.getSecond(), path);
    Bitmap in = decode(uri.getPath());
    Bitmap out = decode(path);
    assertNotNull(out);
    assertEquals(in.getWidth(), out.getWidth());
    assertEquals(in.getHeight(), out.getHeight());
    // Every third pixel is sampled, 10 rows by 14 columns, 140 points, counting those whose red
    // moved by more than 8; more than 20 must differ.
    int changed = 0;
    for (int y = 0; y < 30; y += 3) {
      for (int x = 0; x < 40; x += 3) {
        if (Math.abs(Color.red(in.getPixel(x, y)) - Color.red(out.getPixel(x, y))) > 8) {
          changed++;
        }
      }
    }
    assertTrue("the cartoon repeats the photo", changed > 20);

    ComicsResultActivity page = Robolectric.buildActivity(ComicsResultActivity.class, next).setup().get();
    assertEquals(path, page.imagePath);
    assertTrue(!page.isFinishing());
  }

  @Test
  public void savedCartoonKeepsItsFileNameInTheAppsAlbum() throws Exception {
    // Saving goes into MediaStore, so only this test sets up the fake provider and the storage
    // permissions.
    Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // The result page is opened directly with the test photo's path, skipping conversion.
    Intent intent = new Intent(app, ComicsResultActivity.class).putExtra("extra_img_path", photo().getPath());
    ComicsResultActivity page = Robolectric.buildActivity(ComicsResultActivity.class, intent).setup().get();
    page.viewBinding.saveButton.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(app.getString(R.string.saved_successful), ShadowToast.getTextOfLatestToast());
    try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        new String[] {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.RELATIVE_PATH}, null, null, null)) {
      // The last row is the newest insert. Its display name must be Comics_, digits and .jpg, and
      // its relative path the app's pictures path.
      assertTrue(c.moveToLast());
      assertTrue(c.getString(0), c.getString(0).matches("Comics_[0-9]+\\.jpg"));
      assertEquals(AppPaths.getPicturesRelativePath(), c.getString(1));
    }
  }

  @Test
  public void recreatingAfterSuccessDoesNotOpenTheResultAgain() throws Exception {
    ActivityController<ComicsProcessActivity> controller = open(photo());
    assertEquals(0, (int) convert(controller.get()).getFirst());
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(ComicsResultActivity.class.getName(), next.getComponent().getClassName());

    // recreate destroys the activity and builds a new one; the test then checks that the earlier
    // success does not start the result page a second time.
    controller.recreate();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(null, shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void storedTokenIsReusedUntilItExpiresThenRenewed() throws Exception {
    // With no token and an expiry of 0, the first conversion must ask the server for a token.
    AppPrefs.setAccessToken(null);
    AppPrefs.setAccessTokenExpireTime(0L);
    ComicsProcessActivity activity = open(photo()).get();
    assertEquals(0, (int) convert(activity).getFirst());
    String token = AppPrefs.getAccessToken();
    assertEquals(1, server.tokensIssued());
    // The stored expiry must lie more than 3500 seconds ahead of now.
    assertTrue(AppPrefs.getAccessTokenExpireTime() > System.currentTimeMillis() + 3500_000L);

    // While the token is valid, a second conversion issues none and keeps the same token.
    assertEquals(0, (int) convert(activity).getFirst());
    assertEquals(1, server.tokensIssued());
    assertEquals(token, AppPrefs.getAccessToken());

    // An expiry one millisecond in the past makes the next conversion fetch a second, different
    // token.
    AppPrefs.setAccessTokenExpireTime(System.currentTimeMillis() - 1);
    assertEquals(0, (int) convert(activity).getFirst());
    assertEquals(2, server.tokensIssued());
    assertNotEquals(token, AppPrefs.getAccessToken());
  }

  @Test
  public void serverFailureIsMinusOneShownAsNetworkError() throws Exception {
    // With the server stopped the request can't connect, which the tests expect as -1 with the
    // network error toast.
    server.stop();
    ComicsProcessActivity activity = open(photo()).get();
    assertEquals(-1, (int) convert(activity).getFirst());
    assertEquals(app.getString(R.string.text_network_error), ShadowToast.getTextOfLatestToast());
    assertEquals(null, shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void emptyResultIsMinusTwoShownAsConversionFailure() throws Exception {
    // A 200 reply with JSON whose image field is empty. The stored token below is valid for 60
    // seconds, so the reuse shown above means no token request is made.
    byte[] empty = "{\"image\":\"\",\"log_id\":1}".getBytes(StandardCharsets.UTF_8);
    // Port 0 picks a free port, and a backlog of 0 takes the system default.
    HttpServer blank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    blank.createContext("/", ex -> {
      ex.getResponseHeaders().set("Content-Type", "application/json");
      ex.sendResponseHeaders(200, empty.length);
      ex.getResponseBody().write(empty);
      ex.close();
    });
    blank.start();
    try {
      System.setProperty("app.api.base_url", "http://127.0.0.1:" + blank.getAddress().getPort() + "/");
      AppPrefs.setAccessToken("stored");
      AppPrefs.setAccessTokenExpireTime(System.currentTimeMillis() + 60_000L);
      ComicsProcessActivity activity = open(photo()).get();
      assertEquals(-2, (int) convert(activity).getFirst());
      assertEquals(app.getString(R.string.text_change_comics_fail), ShadowToast.getTextOfLatestToast());
      assertEquals(null, shadowOf(app).getNextStartedActivity());
    } finally {
      // stop(0) closes the server at once without waiting for open exchanges.
      blank.stop(0);
    }
  }
}

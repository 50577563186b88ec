/*
 * Exercises the result pages on a real PNG written into the public Pictures folder under the app's
 * name. setUp rebuilds the state that the pages depend on and that static caches would otherwise
 * keep from an earlier test: the public directory mapping, FileProvider's roots, storage stats,
 * the bootstrap's toasts, and the cached toast. The single-card page and the card-based
 * ResultPageActivity are opened with the file's uri. The tests then follow their share buttons
 * through SendShareActivity, which is resolved from the manifest, to the chooser or to a
 * not-installed toast. Other tests cover the guide dialog's receiver and the full-screen page.
 * Glide decodes off the main thread, so picture checks poll with a time limit.
 */
package com.torvavel.photoart.resultpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import androidx.core.content.FileProvider;
import app.core.ResultCard;
import app.core.ResultShareCard;
import app.util.ToastUtils;
import com.torvavel.camera.BigPicGuideDialog;
import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.common.PEFileProvider;
import com.smoother.slimming.eyelid.autobeauty.R;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The result page shows the saved image, shares it through the file provider, closes its guide, and opens the full-screen page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultPagesTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * The 12×12 PNG written in setUp; the pages get its file uri, and the provider must map it back
   * to the same name and size.
   */
  private File saved;

  /**
   * Order matters: the public directory mapping must exist before the provider is created, because
   * the provider takes its roots from the storage directories that exist at that time.
   */
  @Before
  public void setUp() throws Exception {
    // As on a device, the public Pictures folder lies in external storage (Robolectric keeps them apart).
    ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    // FileProvider caches its roots per authority in a static map, made from the first test's
    // storage dirs: drop them and install the manifest's provider again for this test's dirs.
    Field cache = FileProvider.class.getDeclaredField("sCache");
    // sCache is a private static field, so it has to be made accessible before the map can be read
    // and cleared.
    cache.setAccessible(true);
    ((Map<?, ?>) cache.get(null)).clear();
    // The provider info is resolved with GET_META_DATA because FileProvider reads its path
    // configuration from the manifest meta-data when it attaches.
    Robolectric.buildContentProvider(PEFileProvider.class).create(app.getPackageManager()
        .resolveContentProvider(app.getPackageName() + ".fileprovider", PackageManager.GET_META_DATA));
    // Registers external storage as 100000 blocks, of which 50000 are free and 50000 are
    // available, so StatFs on that root reports those counts to the pages.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    MainApplication.getInstance().initBootstrap(); // as the app's start does: the toasts
    ToastUtils.shortToast = null; // made for an earlier test's application
    // Where AppPaths.getDefaultSaveDir() points; that constant keeps the first test's storage root.
    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.getString(R.string.app_name));
    dir.mkdirs();
    saved = new File(dir, "saved.png");
    // A single solid colour means the centre pixel is rgb(200, 30, 60) at whatever size the page
    // scales the picture to, which the picture assertions rely on.
    Bitmap bitmap = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.rgb(200, 30, 60));
    try (FileOutputStream out = new FileOutputStream(saved)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  /** The result page as the editor opens it after a save. */
  private SingleCardResultActivity singleCardPage() {
    // The page takes the file uri as a string in share_uri, with activity_enter set to 6.
    Intent intent = new Intent(app, SingleCardResultActivity.class)
        .putExtra("share_uri", Uri.fromFile(saved).toString())
        .putExtra("activity_enter", 6);
    return Robolectric.buildActivity(SingleCardResultActivity.class, intent).setup().get();
  }

  /** Glide loads on its own threads: idles the main looper until the view has its picture. */
  private static Bitmap awaitPicture(ImageView view) throws Exception {
    // Polls for at most 10 s of wall time. Each pass advances the looper 20 ms so Glide's posted
    // result can be delivered, and sleeps 20 ms so its decode threads can make progress.
    long end = System.currentTimeMillis() + 10000;
    while (!(view.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(20);
    }
    Drawable drawable = view.getDrawable();
    // Fails here if the 10 s ran out before a bitmap arrived.
    assertTrue(drawable instanceof BitmapDrawable);
    return ((BitmapDrawable) drawable).getBitmap();
  }

  /** Resolves a share hand-off intent from the page through the manifest and starts it. */
  private SendShareActivity handOff(Intent fromPage) {
    // The page's hand-off intent is implicit, so the manifest must resolve it to
    // SendShareActivity; anything else fails before the activity is built.
    ResolveInfo target = app.getPackageManager().resolveActivity(fromPage, 0);
    assertNotNull(target);
    assertEquals(SendShareActivity.class.getName(), target.activityInfo.name);
    // A copy with the resolved class set is needed, because Robolectric builds an activity from an
    // explicit component.
    Intent intent = new Intent(fromPage).setClassName(app, target.activityInfo.name);
    return Robolectric.buildActivity(SendShareActivity.class, intent).setup().get();
  }

  @Test
  public void resultPageShowsTheSavedImage() throws Exception {
    SingleCardResultActivity page = singleCardPage();
    Bitmap shown = awaitPicture(page.findViewById(R.id.rect_img));
    assertEquals(Color.rgb(200, 30, 60), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
  }

  @Test
  public void shareSendsTheImageThroughTheChooserWithTheFileProvidersUri() throws Exception {
    SingleCardResultActivity page = singleCardPage();
    shadowOf(app).clearNextStartedActivities();
    page.findViewById(R.id.share_item_3).performClick();
    // The page starts the hand-off for a result, so it is read from the page's shadow; on this
    // page, share_item_3 carries ShareID 3.
    Intent toShare = shadowOf(page).getNextStartedActivityForResult().intent;
    assertEquals(3, toShare.getIntExtra("ShareID", 0));

    SendShareActivity sender = handOff(toShare);
    Intent chooser = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/*", send.getType());
    // Without the read grant, the app receiving the content uri could not open it.
    assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals(ContentResolver.SCHEME_CONTENT, stream.getScheme());
    assertEquals(app.getPackageName() + ".fileprovider", stream.getAuthority());
    // Querying the provider for the stream returns the display name and size of the file on disk,
    // which shows the uri maps back to saved.png.
    try (Cursor file = app.getContentResolver().query(stream, null, null, null, null)) {
      assertTrue(file.moveToFirst());
      assertEquals("saved.png", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
      assertEquals(saved.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
    }
    // The sender sets result code 103 and finishes once the chooser has been started.
    assertEquals(103, shadowOf(sender).getResultCode());
    assertTrue(sender.isFinishing());
  }

  /** Taps a share item of the result page's save-and-share card; returns the hand-off intent it starts. */
  private Intent shareFromResultPage(int shareItem) {
    // activity_enter 7 opens ResultPageActivity with its result cards instead of the single-card
    // layout.
    Intent intent = new Intent(app, ResultPageActivity.class)
        .putExtra("share_uri", Uri.fromFile(saved).toString())
        .putExtra("activity_enter", 7);
    ResultPageActivity page = Robolectric.buildActivity(ResultPageActivity.class, intent).setup().get();
    ResultShareCard card = null;
    // Keeps the last ResultShareCard among the cards; if there is none, card stays null and the
    // assertion below fails with a NullPointerException.
    for (ResultCard c : page.cards) {
      if (c instanceof ResultShareCard) {
        card = (ResultShareCard) c;
      }
    }
    // The card's preview must already hold a drawable before the share item is clicked.
    assertNotNull(((ImageView) card.rootView.findViewById(R.id.save_img)).getDrawable());
    card.rootView.findViewById(shareItem).performClick();
    return shadowOf(page).getNextStartedActivityForResult().intent;
  }

  @Test
  public void instagramNotInstalledTellsSoAndSendsNothing() {
    Intent toShare = shareFromResultPage(R.id.share_item_2);
    // On the share card, share_item_2 carries ShareID 13, a different numbering from the
    // single-card page.
    assertEquals(13, toShare.getIntExtra("ShareID", 0));

    shadowOf(app).clearNextStartedActivities();
    handOff(toShare);
    // When the target app is missing, no chooser or send intent is started; only the toast below
    // appears.
    assertNull(shadowOf(app).getNextStartedActivity());
    // The toast text is application_not_install formatted with the target's name string.
    assertEquals(app.getString(R.string.application_not_install, app.getString(R.string.share_instagram)),
        ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void facebookNotInstalledTellsSoAndTheHandOffEnds() {
    Intent toShare = shareFromResultPage(R.id.share_item_3);
    // share_item_3 on the share card carries ShareID 14; unlike the case above, this test also
    // checks that the sender finishes.
    assertEquals(14, toShare.getIntExtra("ShareID", 0));

    shadowOf(app).clearNextStartedActivities();
    SendShareActivity sender = handOff(toShare);
    assertNull(shadowOf(app).getNextStartedActivity());
    assertEquals(app.getString(R.string.application_not_install, app.getString(R.string.share_facebook)),
        ShadowToast.getTextOfLatestToast());
    assertTrue(sender.isFinishing());
  }

  @Test
  public void handOffNamingAPrivateAppFileIsNotGranted() throws Exception {
    // The file is written to the app's internal files directory, which lies outside the storage
    // directories that the provider's roots were built from.
    File secret = new File(app.getFilesDir(), "private.txt");
    try (FileOutputStream out = new FileOutputStream(secret)) {
      out.write("private".getBytes());
    }
    // As another app would send it: the exported hand-off link naming a file in the app's own storage.
    Intent fromOutside = new Intent(Intent.ACTION_VIEW, Uri.parse("photoapp://photoapp.example/lc_send_share"))
        .putExtra("ShareURI", Uri.fromFile(secret).toString())
        .putExtra("ShareID", 3);
    shadowOf(app).clearNextStartedActivities();
    // The file provider has no root over the app's private files, so it gives the file no uri.
    handOff(fromOutside);
    // Whatever the sender starts is checked; it may be a chooser with an inner intent, or a direct
    // intent whose inner extra is null.
    Intent sent = shadowOf(app).getNextStartedActivity();
    Intent inner = sent.getParcelableExtra(Intent.EXTRA_INTENT);
    // Every intent that exists must carry neither a stream nor a read grant, whether it is the
    // outer or the inner one.
    for (Intent each : new Intent[] {sent, inner}) {
      if (each != null) {
        assertNull(each.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(0, each.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
      }
    }
  }

  @Test
  public void closingTheGuideUnregistersItsHomeKeyReceiver() {
    SingleCardResultActivity page = singleCardPage();
    BigPicGuideDialog guide = page.guideDialog;
    // The guide's button dismisses it; the idle then runs any work that the dismissal posted
    // before receivers are checked.
    guide.findViewById(R.id.gesture_guide_bt).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
      // assertNotSame compares identity, so the guide's own receiver object must be absent from
      // every registered entry.
      assertNotSame(guide.homeKeyReceiver, registered.getBroadcastReceiver());
    }
  }

  @Test
  public void fullScreenPageOpensFromTheCard() throws Exception {
    SingleCardResultActivity page = singleCardPage();
    shadowOf(app).clearNextStartedActivities();
    page.findViewById(R.id.save_img_container).performClick();
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(FullScreenShareActivity.class.getName(), intent.getComponent().getClassName());
    // The full-screen page receives the file's uri as its intent data, not as an extra.
    assertEquals(Uri.fromFile(saved), intent.getData());

    FullScreenShareActivity full = Robolectric.buildActivity(FullScreenShareActivity.class, intent).setup().get();
    assertEquals(app.getString(R.string.collage_resultpage_continue),
        ((android.widget.TextView) full.findViewById(R.id.ad_action_btn)).getText().toString());
    Bitmap shown = awaitPicture(full.saveImageView);
    assertEquals(Color.rgb(200, 30, 60), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    // On the full-screen page, tapping the same container id closes the page instead of opening
    // another one.
    full.findViewById(R.id.save_img_container).performClick();
    assertTrue(full.isFinishing());
  }
}

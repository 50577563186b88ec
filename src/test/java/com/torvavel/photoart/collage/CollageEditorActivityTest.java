/*
 * Tests the collage editor under Robolectric with native graphics, reading back pixels of the
 * saved collage to see where each photo landed. openWith writes n solid-colour 60x40 PNGs into the
 * cache, adds them to the RateManager selection and builds the editor. save taps the save button
 * and polls real time, idling the looper, until the result page's intent appears. Static state
 * outlives a test, so setUp resets ClickUtils' tap times and registers free storage, and tearDown
 * empties the selection.
 */
package com.torvavel.photoart.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import app.core.ClickUtils;
import app.core.RateManager;
import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.resultpage.SingleCardResultActivity;
import com.torvavel.photoart.template.CollageTemplate;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/** The picked photos laid into a template, gap and background, and the saved collage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageEditorActivityTest {
  /**
   * Photo i is filled with COLORS[i], so openWith takes at most four photos, and each colour tells
   * which photo filled a cell.
   */
  private static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
  private Application app;

  /** ClickUtils' last-tap times are static and outlive a test, while the test clock starts anew. */
  public static void resetTapGuard() throws Exception {
    for (String name : new String[] {"lastClickTime", "lastDoubleClickTime"}) {
      Field f = ClickUtils.class.getDeclaredField(name);
      f.setAccessible(true);
      f.setLong(null, Long.MIN_VALUE / 2);
    }
  }

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    resetTapGuard();
    // 100000 blocks with 50000 free and 50000 available, so saving sees room; the failing-save
    // test re-registers the same path with none free.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
  }

  @After
  public void tearDown() {
    RateManager.getInstance().clear(app);
  }

  /** The picker's selection (RateManager) holds n solid photos; the editor opens as the picker opens it. */
  private CollageEditorActivity openWith(int n) throws Exception {
    for (int i = 0; i < n; i++) {
      Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
      bmp.eraseColor(COLORS[i]);
      File file = new File(app.getCacheDir(), "p" + i + ".png");
      try (FileOutputStream out = new FileOutputStream(file)) {
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      // Each file goes into the picker's selection as the picker would add it, so the editor
      // builds its templates from n photos.
      RateManager.getInstance().add(app, Uri.fromFile(file), false);
    }
    CollageEditorActivity activity =
        Robolectric.buildActivity(CollageEditorActivity.class, new Intent(app, CollageEditorActivity.class)).setup().get();
    // Past the template list's delayed fill.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    return activity;
  }

  private static Bitmap load(Uri uri) throws Exception {
    Bitmap bmp;
    // The result URI's path is opened directly as a file, so it must be a file URI.
    try (FileInputStream in = new FileInputStream(uri.getPath())) {
      bmp = BitmapFactory.decodeStream(in);
    }
    assertNotNull(bmp);
    return bmp;
  }

  private static void assertColor(int expected, int actual) {
    // A pixel passes when its red, green and blue are each within 39 of the expected colour; alpha
    // is not compared, which tolerates blending at cell edges.
    assertTrue(String.format("expected %08x got %08x", expected, actual),
        Math.abs(Color.red(expected) - Color.red(actual)) < 40
            && Math.abs(Color.green(expected) - Color.green(actual)) < 40
            && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
  }

  /** Taps save and waits for the render thread, as the save button does. */
  private Intent save(CollageEditorActivity activity) throws Exception {
    activity.findViewById(R.id.bt_save).performClick();
    // The collage is rendered off the main thread. A 20-second real-time deadline is polled in 20
    // ms steps, idling the main looper so the completion callback can start the result page.
    long end = System.currentTimeMillis() + 20000;
    Intent next = null;
    while (next == null && System.currentTimeMillis() < end) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
      next = shadowOf(app).getNextStartedActivity();
    }
    assertNotNull("no result page", next);
    return next;
  }

  @Test
  public void twoPhotosFillATwoCellTemplateAndSaveOpensTheResultPage() throws Exception {
    CollageEditorActivity activity = openWith(2);
    // With two photos there is more than one template, and every offered template has exactly two
    // image layers.
    assertTrue(activity.editorController.getTemplates().size() > 1);
    for (Object t : activity.editorController.getTemplates()) {
      assertEquals(2, ((CollageTemplate) t).getImageLayers().size());
    }
    // The second template of the template tab: one photo above the other.
    ViewGroup row = (ViewGroup) activity.templateWidget.getChildAt(0);
    row.getChildAt(1).performClick();

    Intent next = save(activity);
    assertEquals(SingleCardResultActivity.class.getName(), next.getComponent().getClassName());
    Bitmap saved = load(Uri.parse(next.getStringExtra("share_uri")));
    // The collage is saved 1080 wide. In the stacked template, 270 and 810 lie a quarter and three
    // quarters down a 1080 height, at the centres of the top and bottom cells.
    assertEquals(1080, saved.getWidth());
    assertColor(COLORS[0], saved.getPixel(540, 270));
    assertColor(COLORS[1], saved.getPixel(540, 810));
    // A successful save finishes the editor once the result page is started.
    assertTrue(activity.isFinishing());
  }

  @Test
  public void aSaveThatFailsKeepsTheEditorOpenForARetry() throws Exception {
    CollageEditorActivity activity = openWith(2);
    // The storage is full, so the collage can't be written.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
    activity.findViewById(R.id.bt_save).performClick();
    long end = System.currentTimeMillis() + 20000;
    // The wait is on saveInProgress rather than on a started activity, because a failed save
    // starts none. The extra idle afterwards lets the last posted work run before the asserts.
    while (activity.saveInProgress && System.currentTimeMillis() < end) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    shadowOf(Looper.getMainLooper()).idle();
    // The flag is cleared, no result page was started and the editor stays open, so the user can
    // tap save again.
    assertFalse(activity.saveInProgress);
    assertNull(shadowOf(app).getNextStartedActivity());
    assertFalse(activity.isFinishing());
  }

  @Test
  public void fourPhotosFillAFourCellTemplate() throws Exception {
    CollageEditorActivity activity = openWith(4);
    for (Object t : activity.editorController.getTemplates()) {
      assertEquals(4, ((CollageTemplate) t).getImageLayers().size());
    }
    Bitmap saved = load(Uri.parse(save(activity).getStringExtra("share_uri")));
    // Quadrant order: photo 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, each sampled
    // at its quadrant's centre, 270 or 810.
    assertColor(COLORS[0], saved.getPixel(270, 270));
    assertColor(COLORS[1], saved.getPixel(810, 270));
    assertColor(COLORS[2], saved.getPixel(270, 810));
    assertColor(COLORS[3], saved.getPixel(810, 810));
  }

  @Test
  public void gapAndBackgroundChangeTheSavedImage() throws Exception {
    CollageEditorActivity activity = openWith(2);
    // saveCollage is called directly and the file at its URI decoded, without the result page.
    // (530, 540) lies 10 pixels left of the centre line between the side-by-side cells; with no
    // gap it shows photo 0.
    assertColor(COLORS[0], load(activity.editorController.saveCollage()).getPixel(530, 540));

    activity.findViewById(R.id.collage_edit_border).performClick();
    ((SeekBar) activity.gapWidget.getChildAt(1)).setProgress(60);
    Bitmap gapped = load(activity.editorController.saveCollage());
    assertColor(Color.WHITE, gapped.getPixel(530, 540));
    assertColor(COLORS[0], gapped.getPixel(270, 540));

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    activity.findViewById(R.id.collage_edit_bg).performClick();
    // The second background option makes the gap black; the gap point turns black and photo 1
    // still fills (810, 540).
    activity.backgroundWidget.getChildAt(1).performClick();
    Bitmap black = load(activity.editorController.saveCollage());
    assertColor(Color.BLACK, black.getPixel(530, 540));
    assertColor(COLORS[1], black.getPixel(810, 540));
  }
}

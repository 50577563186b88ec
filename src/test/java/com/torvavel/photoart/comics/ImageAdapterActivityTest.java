/*
 * Exercises the photo editor end to end under Robolectric with native graphics, so bitmaps hold
 * real pixels. Each test writes a 64×64 photo, red on the left half and blue on the right, and
 * starts the editor with the intent the home's workflow builds. It then waits for decoding and
 * drives tools, touches, ok, cancel, undo, redo and save. Each check reads colours from the
 * engine's main bitmap. init and resetInit bracket every test: storage is set up as mounted with
 * free blocks and app initialisation is started first, then static flags, the throttle singleton
 * and the one-key queue are reset afterwards.
 */
package com.torvavel.photoart.comics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.core.AppPrefs;
import app.core.BaseEffect;
import app.core.ItemMenuLayout;
import app.core.LayoutController;

import com.torvavel.lib.view.TwoWaysRangeSeekBar;

import com.torvavel.photoart.effectlib.GlobalToneEffect;
import com.torvavel.photoart.effectlib.GlobalWaterReflectionEffect;
import com.torvavel.photoart.effectlib.MosaicEffect;
import com.torvavel.photoart.effectlib.OneKeyEffect;
import com.torvavel.photoart.effectlib.OneKeyRotateEffect;
import com.torvavel.photoart.effectlib.ScrawlEffect;
import com.torvavel.photoart.layout.RotateMenuLayout;
import com.torvavel.photoart.resultpage.SingleCardResultActivity;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The photo editor, opened as the home's workflows open it, with its effects, cancel, undo and save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageAdapterActivityTest {
  /**
   * Side of the square test photo in pixels. Assertions index pixels relative to it; for example,
   * S / 2 = 32 is the first blue column.
   */
  static final int S = 64;

  @Before
  public void init() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Registers block counts for the storage root (100000 in total, 50000 free and 50000
    // available), so space queries on it return non-zero values.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    AppPrefs.setConfirmConceal(true);
    MainApplication.getInstance().startInitIfNeeded();
  }

  @After
  public void resetInit() throws InterruptedException {
    // Waits up to 200 × 25 ms = 5 s for an initialisation that has started but not finished. It
    // then forces both static flags back, because static fields keep their values into the next
    // test, whose startInitIfNeeded must begin afresh.
    for (int i = 0; i < 200 && MainApplication.initializing && !MainApplication.initialized; i++) Thread.sleep(25);
    MainApplication.initializing = false;
    MainApplication.initialized = false;
    ShadowStatFs.reset();
    // Clears leftover static state so a singleton or queued one-key work from this test cannot act
    // in the next one.
    app.makeup.ThrottleGate.instance = null;
    OneKeyEffect.setRunning(false);
    OneKeyEffect.pendingTasks.clear();
  }

  /** The test photo: left half red, right half blue. */
  static Uri writePhoto() throws Exception {
    // ARGB_8888, written as PNG, which is lossless, so the photo reads back as exact Color.RED and
    // Color.BLUE; the assertEquals colour checks depend on this.
    Bitmap b = Bitmap.createBitmap(S, S, Bitmap.Config.ARGB_8888);
    for (int y = 0; y < S; y++)
      for (int x = 0; x < S; x++)
        b.setPixel(x, y, x < S / 2 ? Color.RED : Color.BLUE);
    // The same cache file is overwritten on each call, so tests that open the editor twice reuse
    // one path.
    File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
    try (FileOutputStream out = new FileOutputStream(f)) {
      b.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return Uri.fromFile(f);
  }

  static void settle() throws InterruptedException {
    // Runs 25 rounds of idling plus a 20 ms sleep, about 500 ms of wall time. This lets other
    // threads post their results; the final idle then runs whatever they posted last.
    for (int i = 0; i < 25; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Opens the editor through the intent that the home's workflow builds (FeatureRegistrar: startWithEffect). */
  static ImageAdapterActivity open(String function) throws Exception {
    // A plain host activity records the editor launch through its shadow instead of starting it,
    // so the intent can be read back and built into the editor.
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    ImageAdapterActivity.startWithEffect(host, writePhoto(), false, 0, "from_main", function);
    Intent intent = shadowOf(host).getNextStartedActivity();
    assertEquals(ImageAdapterActivity.class.getName(), intent.getComponent().getClassName());
    ImageAdapterActivity a = Robolectric.buildActivity(ImageAdapterActivity.class, intent).setup().get();
    // Polls isDecodeDone up to 200 × 20 ms = 4 s, idling the main looper on each pass so work
    // posted to it runs.
    for (int i = 0; i < 200 && !a.isDecodeDone; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue("decoded", a.isDecodeDone);
    settle();
    // Catches an editor that closed itself during start-up.
    assertFalse(a.isFinishing());
    return a;
  }

  /** Taps item k of the editor's tool menu (icon_conf_edit). */
  static BaseEffect tapTool(ImageAdapterActivity a, int k) throws Exception {
    // The tool menu's first child is the ItemMenuLayout, and k indexes its items; these tests use
    // 0 for rotate, 2 for blur, 3 for tone and 6 for sticker. The return value is the effect the
    // tap made current.
    a.editorPresenter.showDecorationMenu(0);
    ItemMenuLayout menu = (ItemMenuLayout) a.editorPresenter.getActionLayout().getChildAt(0);
    menu.itemsLayout.getChildAt(k).performClick();
    settle();
    return a.getEditorEngine().effectUpdater;
  }

  static Bitmap image(ImageAdapterActivity a) {
    return a.getEditorEngine().getMainBitmap();
  }

  static int[] pixels(Bitmap b) {
    int[] p = new int[b.getWidth() * b.getHeight()];
    // The stride equals the width, so the array is row-major with index y * width + x; tests
    // compare whole images as these arrays.
    b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
    return p;
  }

  /** The effect bar's tick (the right view, bound to OkClickListener) and cross (left). */
  static void ok(ImageAdapterActivity a) throws Exception {
    a.editorPresenter.topMenuBar.getRightView().performClick();
    settle();
  }

  static void cancel(ImageAdapterActivity a) throws Exception {
    a.editorPresenter.topMenuBar.getLeftView().performClick();
    settle();
  }

  /** Drags a finger across the photo where it shows in the window, from bitmap point (x0,y) to (x1,y). */
  static void stroke(ImageAdapterActivity a, float x0, float x1, float y) throws Exception {
    View v = a.getWindow().getDecorView();
    // Works on a copy, so the window offset added below changes only the copy. The matrix maps
    // bitmap points to view points, and the translate turns them into window points.
    Matrix m = new Matrix(a.getEditorEngine().getMainImage().getMatrix());
    int[] at = new int[2];
    a.getEditorEngine().getMainImage().getImageView().getLocationInWindow(at);
    m.postTranslate(at[0], at[1]);
    // Start, midpoint and end of the stroke; for example, stroke(a, 4, 60, 32) maps (4,32),
    // (32,32) and (60,32) into window coordinates.
    float[] p = {x0, y, (x0 + x1) / 2, y, x1, y};
    m.mapPoints(p);
    long t = SystemClock.uptimeMillis();
    // The events go to the decor view with times 10 ms apart, so they are routed down to the photo
    // as a real drag would be.
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, p[4], p[5], 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, p[4], p[5], 0));
    settle();
  }

  @Test
  public void namedEffectFromTheIntentOpensThatEffect() throws Exception {
    // Each call opens a separate editor; a function name selects the effect that is current at
    // start.
    assertTrue(open("water").getEditorEngine().effectUpdater instanceof GlobalWaterReflectionEffect);
    assertTrue(open("graffiti").getEditorEngine().effectUpdater instanceof ScrawlEffect);
    assertTrue(open("remover").getEditorEngine().effectUpdater instanceof MosaicEffect);
  }

  @Test
  public void thePhotoShowsAtItsSizeAboveTheOpenMenu() throws Exception {
    ImageAdapterActivity a = open(null);
    GlobalToneEffect tone = (GlobalToneEffect) tapTool(a, 3);
    View photo = a.getEditorEngine().getMainImage().getImageView();
    // Mapping the photo's bitmap bounds through the image matrix gives the area where the photo is
    // drawn inside its view.
    RectF shown = new RectF(0, 0, S, S);
    a.getEditorEngine().getMainImage().getMatrix().mapRect(shown);
    int[] at = new int[2], menu = new int[2];
    photo.getLocationInWindow(at);
    tone.toneMenuView.getLocationInWindow(menu);
    // the whole photo lies in its view, and the view above the menu
    assertTrue(shown.height() > 0 && shown.bottom <= photo.getHeight());
    // In window coordinates, the bottom of the photo view must be at or above the top of the tone
    // menu.
    assertTrue(at[1] + photo.getHeight() <= menu[1]);
  }

  @Test
  public void waterReflectionMirrorsThePhotoBelowIt() throws Exception {
    ImageAdapterActivity a = open("water");
    ok(a);
    Bitmap b = image(a);
    assertEquals(S, b.getWidth());
    // The reflection adds rows below the photo, so the height grows while the width stays at S.
    assertTrue(b.getHeight() > S);
    assertEquals(Color.RED, b.getPixel(2, 2));
    // Column 2 is red in the photo, so the mirrored pixel under it should lean red; column S - 3
    // should lean blue.
    int below = b.getPixel(2, S + 2);
    assertTrue("reflection is red-ish", Color.red(below) > Color.blue(below));
    int belowRight = b.getPixel(S - 3, S + 2);
    assertTrue("reflection is blue-ish on the right", Color.blue(belowRight) > Color.red(belowRight));
  }

  @Test
  public void blurSoftensTheEdgeAwayFromTheFocus() throws Exception {
    ImageAdapterActivity a = open(null);
    tapTool(a, 2);
    ok(a);
    Bitmap b = image(a);
    // x = 31 is the last red column, next to the blue half; blue showing up there means the blur
    // mixed across the boundary. Pixel (1,1) stays red, and OR-ing in full alpha compares RGB
    // only.
    int edge = b.getPixel(S / 2 - 1, 1);
    assertTrue("red edge pixel takes blue", Color.blue(edge) > 0);
    assertEquals(Color.RED, b.getPixel(1, 1) | 0xFF000000);
  }

  @Test
  public void toneBrightnessLiftsEveryPixelAndCancelRestoresThePhoto() throws Exception {
    ImageAdapterActivity a = open(null);
    int[] before = pixels(image(a));
    GlobalToneEffect tone = (GlobalToneEffect) tapTool(a, 3);
    TwoWaysRangeSeekBar bright = tone.toneMenuView.findViewById(R.id.brightness_degree_layout);
    // Calls the seek bar's listener directly, as if the thumb were released at 90, without any
    // touch drag.
    bright.listener.onStopTrackingTouch2(bright, 90);
    settle();
    int p = image(a).getPixel(1, 1);
    // Pixel (1,1) starts pure red, so green and blue above 0 show brightness raised every channel.
    assertTrue(Color.green(p) > 0 && Color.blue(p) > 0);
    cancel(a);
    assertArrayEquals(before, pixels(image(a)));
  }

  @Test
  public void rotateTurnsThePhotoAndUndoRedoWalkTheHistory() throws Exception {
    ImageAdapterActivity a = open(null);
    int[] before = pixels(image(a));
    OneKeyRotateEffect rotate = (OneKeyRotateEffect) tapTool(a, 0);
    ((RotateMenuLayout) rotate.rotateMenu).getButtonBar().getChildAt(0).performClick();
    settle();
    Bitmap r = image(a);
    // A quarter turn puts the red/blue halves on top of each other.
    assertEquals(r.getPixel(1, 1), r.getPixel(S - 2, 1));
    // After a quarter turn, the left column holds one colour at the top and another at the bottom.
    assertNotEquals(r.getPixel(1, 1), r.getPixel(1, S - 2));
    ok(a);
    int[] rotated = pixels(image(a));
    // After ok, one history step exists: undo returns to the pixels before the turn, and redo
    // brings back the rotated ones.
    assertTrue(a.editorPresenter.undoButton.isEnabled());
    a.editorPresenter.undoButton.performClick();
    assertArrayEquals(before, pixels(image(a)));
    assertTrue(a.editorPresenter.redoButton.isEnabled());
    a.editorPresenter.redoButton.performClick();
    assertArrayEquals(rotated, pixels(image(a)));
  }

  @Test
  public void oneKeyFilterFromTheEffectMenuRecoloursThePhoto() throws Exception {
    ImageAdapterActivity a = open(null);
    // The portrait tab: original, bright, warm, fade.
    a.editorPresenter.getMenuLayoutView().getBounceGallery().performItemClick(null, 1, 0);
    settle();
    ok(a);
    int p = image(a).getPixel(1, 1);
    // Gallery item 1 is applied; the check expects red to stay at its 255 maximum while green
    // rises above 0.
    assertTrue(Color.green(p) > 0 && Color.red(p) == 255);
  }

  @Test
  public void scrawlAndMosaicPaintUnderTheStrokeAndTheEraserTakesItBack() throws Exception {
    ImageAdapterActivity a = open("graffiti");
    stroke(a, 4, S - 4, S / 2f);
    ScrawlEffect scrawl = (ScrawlEffect) a.getEditorEngine().effectUpdater;
    // Advances the looper clock by 600 ms so delayed work posted after the stroke runs before
    // switching to the eraser.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    scrawl.mosaicBar.eraserView.performClick();
    // The eraser covers x 0 to 16 on row 32, so (8,32) must be red again. Pixel (48,32), under
    // only the first stroke, stays painted, and row 2, off both strokes, stays blue.
    stroke(a, 0, S / 4f, S / 2f);
    ok(a);
    Bitmap b = image(a);
    assertEquals(Color.RED, b.getPixel(8, S / 2));
    assertNotEquals(Color.BLUE, b.getPixel(48, S / 2));
    assertEquals(Color.BLUE, b.getPixel(48, 2));

    ImageAdapterActivity m = open("remover");
    stroke(m, 4, S - 4, S / 2f);
    ok(m);
    Bitmap c = image(m);
    // The cell at (32,32) sits on the red/blue boundary, so its average holds both colours.
    int cell = c.getPixel(S / 2, S / 2);
    assertTrue("a cell on the stroke averages red and blue", Color.red(cell) > 0 && Color.blue(cell) > 0);
    assertEquals(Color.BLUE, c.getPixel(S / 2, 2));
  }

  @Test
  public void stickerIsComposedOntoThePhotoOnOk() throws Exception {
    ImageAdapterActivity a = open(null);
    tapTool(a, 6);
    Bitmap sticker = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
    sticker.eraseColor(Color.GREEN);
    // Where the picker's pick ends once the sticker's bitmap is loaded.
    a.getEditorEngine().addImageControl(sticker, false);
    settle();
    ok(a);
    Bitmap b = image(a);
    assertEquals(S, b.getWidth());
    int green = 0;
    // The photo holds only red and blue, so any pixel that is strongly green with little red must
    // come from the sticker.
    for (int p : pixels(b)) if (Color.green(p) > 200 && Color.red(p) < 50) green++;
    assertTrue("sticker pixels in the photo: " + green, green > 0);
  }

  @Test
  public void saveWritesTheImageAndOpensTheResultPage() throws Exception {
    ImageAdapterActivity a = open("water");
    ok(a);
    int height = image(a).getHeight();
    assertTrue(height > S);
    ((View) a.editorPresenter.topBarLayout.getRightView().getParent()).performClick();
    Intent result = null;
    // Saving finishes asynchronously; this polls up to 10 settles, about 5 s, for the result
    // page's intent.
    for (int i = 0; i < 10 && result == null; i++) {
      settle();
      result = shadowOf(a).getNextStartedActivity();
    }
    assertNotNull(result);
    assertEquals(SingleCardResultActivity.class.getName(), result.getComponent().getClassName());
    // The share_uri extra names the written file. Decoding it and matching its size to the edited
    // image shows the edit was saved, since the reflection makes the height exceed S.
    Uri saved = Uri.parse(result.getStringExtra("share_uri"));
    Bitmap file;
    try (java.io.FileInputStream in = new java.io.FileInputStream(saved.getPath())) {
      file = BitmapFactory.decodeStream(in);
    }
    assertEquals(S, file.getWidth());
    assertEquals(height, file.getHeight());
    // The editor finishes once it has opened the result page.
    assertTrue(a.isFinishing());
  }
}


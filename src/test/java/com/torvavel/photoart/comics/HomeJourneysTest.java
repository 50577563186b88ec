/*
 * Runs whole journeys from the home screen through the pay page, the picker and one feature to its
 * saved result, then decodes the saved file and checks its pixels. startHome starts a local
 * PayServer, marks the terms accepted, starts the app's init and builds MainActivity, which starts
 * the pay page at once. tapAndPay taps a home list entry, completes the pay page with PayTask set
 * to answer paid, and builds the screen home starts next. addPhoto and pick put one photo into
 * MediaStore and tap it in the picker, while next and waitFor poll the looper and real time until
 * the expected activity is started. reset undoes the shared static state: the paid answer, both
 * base URL properties, the pay server, the init and the makeup operations.
 */
package com.torvavel.photoart.comics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.AppPrefs;
import app.core.AppSettings;
import app.core.ClickGuard;
import app.core.GlobalEffectAdapter;
import app.core.NetworkManager;
import app.core.PathUtils;
import app.core.ResStoreManager;
import app.makeup.TestFaces;
import cn.fenlavo.motu.effectlib.MakeupController;
import cn.fenlavo.motu.photowonder.FunctionGuideActivity;
import com.alipay.sdk.app.PayTask;
import com.global.pay.ui.alipay.AliPayActivity;
import com.smoother.slimming.eyelid.autobeauty.R;
import com.teldato.resstore.ui.StoreCenterDetailsActivity;
import com.teldato.resstore.ui.picker.StickerPicker;
import com.torvavel.lib.view.TwoWaysRangeSeekBar;
import com.torvavel.photoart.collage.CollageEditorActivityTest;
import com.torvavel.photoart.effectlib.OneKeyRotateEffect;
import com.torvavel.photoart.imagepicker.ImagePickerActivity;
import com.torvavel.photoart.imagepicker.ImagePickerActivityTest;
import com.torvavel.photoart.layout.BeautifySeekLayout;
import com.torvavel.photoart.layout.RotateMenuLayout;
import com.torvavel.photoart.resultpage.SingleCardResultActivity;
import com.zalratec.funbody.reshape.ui.FBEditActivity;
import com.zalratec.funface.SeTakePhotoActivity;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import localserver.ComicsServer;
import localserver.PayServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import store.server.StoreServer;

/** From home, paid on the pay page, a picked photo reaches each feature's result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJourneysTest {
  private Application app;
  private PayServer payServer;
  private MainActivity home;

  @Before
  public void startHome() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // Storage is mounted and reports 50000 free of 100000 blocks, so saving is not refused for
    // lack of space.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    // The collage test's tap-guard reset is reused, since those static tap times survive from one
    // test to the next.
    CollageEditorActivityTest.resetTapGuard();
    payServer = new PayServer(0).start();
    System.setProperty("app.pay.base_url", payServer.baseUrl());
    // As the splash does once the terms are accepted: start the app's init, then route home ("spa").
    AppPrefs.setConfirmConceal(true);
    MainApplication.getInstance().startInitIfNeeded();
    Intent intent = new Intent(app, MainActivity.class).putExtra("from_page", "spa");
    home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    // Entered from the splash, home opens the pay page at once. Reading that intent takes it off
    // the queue, so later next(home, ...) calls see only newer ones.
    assertEquals(AliPayActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
  }

  @After
  public void reset() throws Exception {
    PayTask.setAnswerPaid(false);
    System.clearProperty("app.pay.base_url");
    System.clearProperty("app.api.base_url");
    payServer.stop();
    // The init started in startHome is undone through the editor test's helper so the next test
    // can start it again.
    new ImageAdapterActivityTest().resetInit();
    MakeupController.getInstance().clearOperation();
  }

  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    // Up to 1000 rounds, each advancing the looper 10 ms and sleeping 10 ms, about 10 seconds of
    // each. The final assert fails the test if the condition never held.
    for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.sleep(10);
    }
    assertTrue(done.getAsBoolean());
  }

  /** Waits for the activity that {@code from} starts next, and builds it from that intent. */
  private <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
    Intent[] started = new Intent[1];
    // The one-element array keeps the found intent between calls. Once it is set, the check
    // short-circuits, so getNextStartedActivity, which removes what it returns, is not called
    // again.
    waitFor(() -> started[0] != null || (started[0] = shadowOf(from).getNextStartedActivity()) != null);
    assertEquals(type.getName(), started[0].getComponent().getClassName());
    // The activity is built from the very intent the app started, extras included, as Android
    // would deliver it.
    return Robolectric.buildActivity(type, started[0]).setup().get();
  }

  /** Taps home's entry, pays on the app's pay page with the test's own paid answer, and returns the next screen. */
  private <T extends Activity> T tapAndPay(int position, int button, Class<T> type) throws Exception {
    RecyclerView list = home.findViewById(R.id.recycler_view);
    // Scrolling then idling lays out the row, so findViewHolderForAdapterPosition finds a holder
    // for it.
    list.scrollToPosition(position);
    shadowOf(Looper.getMainLooper()).idle();
    View item = list.findViewHolderForAdapterPosition(position).itemView;
    (button == 0 ? item : item.findViewById(button)).performClick();
    AliPayActivity page = next(home, AliPayActivity.class);
    // Pay is tapped only once the products show and the button is enabled, after the page's
    // asynchronous load.
    waitFor(() -> page.findViewById(R.id.pay_product_1).getVisibility() == View.VISIBLE && page.findViewById(R.id.pay_button).isEnabled());
    // The paid answer is set just before the tap; reset turns it off after the test.
    PayTask.setAnswerPaid(true);
    page.findViewById(R.id.pay_button).performClick();
    waitFor(page::isFinishing);
    // The pay page finishes, and then home, not the pay page, starts the feature's screen.
    return next(home, type);
  }

  /** Puts the photo into MediaStore (before the picker opens); returns its path. */
  private String addPhoto(Bitmap photo) throws Exception {
    // addImage registers p.png under DCIM/Camera and returns its path. The file is then
    // overwritten with the given bitmap before the picker scans it.
    String path = ImagePickerActivityTest.addImage(app, "DCIM/Camera/", "p.png", 100);
    try (FileOutputStream out = new FileOutputStream(path)) {
      photo.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return path;
  }

  /** Taps the photo (after the album row) in the picker; returns the intent the picker started. */
  private Intent pick(ImagePickerActivity picker, String path) throws Exception {
    // The picker loads in loadThread. After joining it for up to 10 seconds, the list should hold
    // two items: the album row and the one photo.
    picker.loadThread.join(10000);
    waitFor(() -> picker.adapter.getItemCount() == 2);
    // The list is measured and laid out by hand at 1080x1920 so that position 1 has a view holder
    // to tap.
    picker.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    picker.recyclerView.layout(0, 0, 1080, 1920);
    picker.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
    Intent intent = shadowOf(picker).getNextStartedActivity();
    // The picker passes the chosen photo as the intent's data, which must match the path put in
    // MediaStore.
    assertEquals(path, intent.getData().getPath());
    return intent;
  }

  private static Bitmap decode(String path) throws Exception {
    try (FileInputStream in = new FileInputStream(path)) {
      return BitmapFactory.decodeStream(in);
    }
  }

  private static Bitmap photo() throws Exception {
    // Goes through a file written by the editor test's writePhoto, so the photo is the S-wide test
    // image decoded from disk.
    return decode(ImageAdapterActivityTest.writePhoto().getPath());
  }

  @Test
  public void comicsFromHomeReachesTheResultPageWithTheServersCartoon() throws Exception {
    ComicsServer server = new ComicsServer(0, 3600).start();
    System.setProperty("app.api.base_url", server.baseUrl());
    try {
      String path = addPhoto(photo());
      SeTakePhotoActivity take = tapAndPay(0, R.id.comics_btn, SeTakePhotoActivity.class);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
      // ClickGuard's static lastClick is zeroed before the gallery tap, after the earlier taps on
      // this and other screens.
      ReflectionHelpers.setStaticField(ClickGuard.class, "lastClick", 0L);
      // The camera screen asks for the camera first; the test takes the album instead.
      assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(take).getNextStartedActivity().getAction());
      take.galleryButton.performClick();
      // The gallery button opens the picker, and the photo picked there goes straight to comics
      // processing.
      ImagePickerActivity picker = next(take, ImagePickerActivity.class);
      Intent process = pick(picker, path);
      assertEquals(ComicsProcessActivity.class.getName(), process.getComponent().getClassName());
      ComicsProcessActivity activity = Robolectric.buildActivity(ComicsProcessActivity.class, process).setup().get();
      activity.viewBinding.confirmButton.performClick();
      ComicsResultActivity result = next(activity, ComicsResultActivity.class);
      // One token serves the whole journey, and the cartoon keeps the photo's width S but differs
      // from it at (5, 5).
      assertEquals(1, server.tokensIssued());
      Bitmap cartoon = decode(result.imagePath);
      assertEquals(ImageAdapterActivityTest.S, cartoon.getWidth());
      assertNotEquals(photo().getPixel(5, 5), cartoon.getPixel(5, 5));
      assertFalse(result.isFinishing());
    } finally {
      server.stop();
    }
  }

  /** Saves through the editor's top bar and returns the result page it opens. */
  private SingleCardResultActivity save(ImageAdapterActivity editor) throws Exception {
    ((View) editor.editorPresenter.topBarLayout.getRightView().getParent()).performClick();
    return next(editor, SingleCardResultActivity.class);
  }

  @Test
  public void filterFromHomeEditsThePickedPhotoAndSavesIt() throws Exception {
    String path = addPhoto(photo());
    ImagePickerActivity picker = tapAndPay(3, 0, ImagePickerActivity.class);
    ImageAdapterActivity editor = Robolectric.buildActivity(ImageAdapterActivity.class, pick(picker, path)).setup().get();
    // Tools are tapped only after isDecodeDone reports the picked photo decoded.
    waitFor(() -> editor.isDecodeDone);
    ImageAdapterActivityTest.settle();
    // Tool 0 is the rotate effect; the first button of its menu turns the image, and ok applies
    // it.
    OneKeyRotateEffect rotate = (OneKeyRotateEffect) ImageAdapterActivityTest.tapTool(editor, 0);
    ((RotateMenuLayout) rotate.rotateMenu).getButtonBar().getChildAt(0).performClick();
    ImageAdapterActivityTest.ok(editor);
    // The editor's image is read before saving so the saved file can be compared with it.
    Bitmap edited = ImageAdapterActivityTest.image(editor);
    Bitmap saved = decode(savedPath(save(editor)));
    // A quarter turn puts the red/blue halves on top of each other.
    int s = ImageAdapterActivityTest.S;
    assertEquals(s, saved.getWidth());
    assertEquals(Color.red(edited.getPixel(1, 1)), Color.red(saved.getPixel(1, 1)), 4);
    // After the turn, the top row is one colour across, (1, 1) and (s - 2, 1) within 4 in red,
    // while (1, s - 2) at the bottom differs by more than 200.
    assertEquals(Color.red(saved.getPixel(1, 1)), Color.red(saved.getPixel(s - 2, 1)), 4);
    assertTrue(Math.abs(Color.red(saved.getPixel(1, 1)) - Color.red(saved.getPixel(1, s - 2))) > 200);
  }

  private static String savedPath(SingleCardResultActivity result) {
    // share_uri holds a URI string, and its path is the saved file to decode.
    return android.net.Uri.parse(result.getIntent().getStringExtra("share_uri")).getPath();
  }

  private static GridView findGrid(View v) {
    return find(v, GridView.class);
  }

  private static <T extends View> T find(View v, Class<T> type) {
    // Depth first, children in order. It returns the first view of the type, the starting view
    // included, or null when there is none.
    if (type.isInstance(v)) return type.cast(v);
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      T g = find(((ViewGroup) v).getChildAt(i), type);
      if (g != null) return g;
    }
    return null;
  }

  @Test
  public void lipstickFromHomeColoursTheLipsOfThePickedFaceAndSavesIt() throws Exception {
    Bitmap face = TestFaces.face();
    String path = addPhoto(face);
    ImagePickerActivity picker = tapAndPay(4, 0, ImagePickerActivity.class);
    // The lip colour of the unedited face is read first, to compare against.
    int lips = TestFaces.at(face, TestFaces.LIPS);
    ImageAdapterActivity editor = Robolectric.buildActivity(ImageAdapterActivity.class, pick(picker, path)).setup().get();
    // The engine and its GlobalEffectAdapter appear asynchronously, so both are waited for.
    waitFor(() -> editor.getEditorEngine() != null && editor.getEditorEngine().effectUpdater instanceof GlobalEffectAdapter);
    GlobalEffectAdapter effect = (GlobalEffectAdapter) editor.getEditorEngine().effectUpdater;
    View root = editor.getWindow().getDecorView();
    // The colour grid must have an adapter with more than one item, since item 1 is tapped.
    waitFor(() -> findGrid(root) != null && findGrid(root).getAdapter() != null && findGrid(root).getAdapter().getCount() > 1);
    GridView grid = findGrid(root);
    grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
    ImageView shown = effect.getGroundImage().getImageView();
    // Waits until the shown bitmap's pixel at the lip point differs from the original lip colour.
    waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(TestFaces.LIPS[0], TestFaces.LIPS[1]) != lips);
    // The guide's intent is taken off the queue here, so next(editor, ...) inside save finds the
    // result page.
    assertEquals(FunctionGuideActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    editor.editorPresenter.cancelButton.performClick();
    Bitmap saved = decode(savedPath(save(editor)));
    // With summed channel distance, the lips moved by more than 15 while the corner stays within
    // 10 of the background.
    assertTrue(distance(lips, TestFaces.at(saved, TestFaces.LIPS)) > 15);
    assertTrue(distance(TestFaces.BACKGROUND, TestFaces.at(saved, TestFaces.CORNER)) < 10);
  }

  private static int distance(int a, int b) {
    // Sum of the absolute red, green and blue differences, 0 to 765; alpha is ignored.
    return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
  }

  /**
   * In the photo scaled back to 200 wide: the width of the dark run through row 100, and the first
   * and last dark rows of column 100.
   */
  private static int[] dark(Bitmap saved) {
    // Scaling to 200x200 puts any photo in 200ths. The 1200x1600 body at x 480 to 719 becomes
    // columns 80 to 119, and y 320 to 1279 becomes rows 40 to 159.
    Bitmap b = Bitmap.createScaledBitmap(saved, 200, 200, true);
    int width = 0, top = -1, bottom = -1;
    for (int i = 0; i < 200; i++) {
      // A red value under 128 counts as dark, on the body.
      if (Color.red(b.getPixel(i, 100)) < 128) width++;
      if (Color.red(b.getPixel(100, i)) < 128) {
        if (top < 0) top = i;
        bottom = i;
      }
    }
    return new int[] {width, top, bottom};
  }

  @Test
  public void absFromHomeOpensTheReshapeWhichSlimsTheBodyAndStretchesTheMarkedRows() throws Exception {
    // A 1200x1600 photo: a dark body (in 200ths, columns 80-119, rows 40-159) on white.
    Bitmap body = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
    body.eraseColor(Color.WHITE);
    // A default Paint fills in black, drawing x 480 to 720 and y 320 to 1280.
    new android.graphics.Canvas(body).drawRect(480, 320, 720, 1280, new android.graphics.Paint());
    String path = addPhoto(body);
    ImagePickerActivity picker = tapAndPay(10, 0, ImagePickerActivity.class);
    Intent reshape = pick(picker, path);
    assertEquals(FBEditActivity.class.getName(), reshape.getComponent().getClassName());
    FBEditActivity edit = Robolectric.buildActivity(FBEditActivity.class, reshape).setup().get();
    // The reshape screen decodes the photo asynchronously, so the wait is for a bitmap in
    // faceImage.
    waitFor(() -> edit.faceImage.getDrawable() instanceof BitmapDrawable);
    Bitmap shown = ((BitmapDrawable) edit.faceImage.getDrawable()).getBitmap();
    ViewGroup menu = edit.menuLayout;
    // Auto: the middle half of the width narrows by the default strength (25), so the body too.
    menu.getChildAt(0).performClick();
    Bitmap slimmed = decode(savedPath(next(edit, SingleCardResultActivity.class)));
    // Reshaped and saved at the photo's own size.
    assertEquals(1200, slimmed.getWidth());
    assertEquals(1600, slimmed.getHeight());
    int[] slim = dark(slimmed);
    // The body is 40 of 200 wide. Narrowed by the default strength, 40 * (1 - 25 / 100) = 30,
    // while its top stays at row 40; both are checked within 2.
    assertEquals(30, slim[0], 2);
    assertEquals(40, slim[1], 2);
    // Manual: a drag over the body's rows stretches them by 25 percent; the rows above and below give way.
    float kx = shown.getWidth() / 200f, ky = shown.getHeight() / 200f;
    float[] from = {100 * kx, 40 * ky}, to = {100 * kx, 160 * ky};
    edit.faceImage.getImageMatrix().mapPoints(from);
    edit.faceImage.getImageMatrix().mapPoints(to);
    long t = SystemClock.uptimeMillis();
    // A down at the body's top and an up at its bottom, with no moves between, mark rows 40 to
    // 160.
    edit.faceImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
    edit.faceImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to[0], to[1], 0));
    menu.getChildAt(1).performClick();
    int[] tall = dark(decode(savedPath(next(edit, SingleCardResultActivity.class))));
    // The 120-row body stretched by 25 percent spans 150 rows, 25 to 174. The rows outside are
    // squeezed, and the width stays 30, so the earlier slimming is kept.
    assertEquals(30, tall[0], 2);
    assertEquals(25, tall[1], 2);
    assertEquals(174, tall[2], 2);
  }

  @Test
  public void beardFromHomeOpensTheStorePageOfItsPackWhichDownloadsIt() throws Exception {
    StoreServer store = new StoreServer(0).start();
    // Store requests go to the local StoreServer; finally restores the app's own base URL and
    // clears the stored resources.
    NetworkManager.setBaseUrl(store.base());
    try {
      StoreCenterDetailsActivity details = tapAndPay(5, 0, StoreCenterDetailsActivity.class);
      assertEquals("14446359", details.itemId);
      waitFor(() -> details.downloadButton != null);
      // The button's state is 0 before the tap. The test waits for state 3, after which the pack's
      // s1.png must be on disk.
      assertEquals(0, details.downloadButton.getState());
      details.downloadButton.performClick();
      waitFor(() -> details.downloadButton.getState() == 3);
      assertTrue(new File(PathUtils.getPackagePath("14446359"), "14446359/s1.png").isFile());
      // The editor's sticker panel offers the downloaded pack.
      assertTrue(new StickerPicker(details).adapter.getItems().stream().anyMatch(i -> i.getId().equals("14446359") && i.isAllSelected()));
    } finally {
      store.stop();
      NetworkManager.setBaseUrl(app.getString(R.string.g_store_base_url));
      ResStoreManager.getInstance().clearAll();
    }
  }

  /** The width of the skin (red over 128) in row y. */
  private static int skinWidth(Bitmap b, int y) {
    int width = 0;
    // Counts every pixel in the row whose red is over 128, wherever it lies.
    for (int x = 0; x < b.getWidth(); x++) {
      if (Color.red(b.getPixel(x, y)) > 128) width++;
    }
    return width;
  }

  @Test
  public void thinFaceFromHomeNarrowsTheCheeksBySliderStrengthAndKeepsTheBackgroundRows() throws Exception {
    Bitmap face = TestFaces.face();
    String path = addPhoto(face);
    ImagePickerActivity picker = tapAndPay(2, 0, ImagePickerActivity.class);
    ImageAdapterActivity editor = Robolectric.buildActivity(ImageAdapterActivity.class, pick(picker, path)).setup().get();
    waitFor(() -> editor.getEditorEngine() != null && editor.getEditorEngine().effectUpdater instanceof GlobalEffectAdapter);
    ImageView shown = ((GlobalEffectAdapter) editor.getEditorEngine().effectUpdater).getGroundImage().getImageView();
    // wide is the cheek row's skin width in the unedited face, taken from TestFaces.CHEEK.
    int cheek = TestFaces.CHEEK[1], wide = skinWidth(face, cheek);
    // The saved strength (25 at first) narrows at once; the slider's end (100) narrows more, and OK keeps it.
    waitFor(() -> skinWidth(((BitmapDrawable) shown.getDrawable()).getBitmap(), cheek) < wide - 4);
    int thin = skinWidth(((BitmapDrawable) shown.getDrawable()).getBitmap(), cheek);
    // The slider is found by type anywhere under the decor view.
    TwoWaysRangeSeekBar bar = find(editor.getWindow().getDecorView(), BeautifySeekLayout.class).getSeekBar();
    // The drag starts at the x the bar gives for value 25, at mid-height, and moves to the bar's
    // right end.
    float from = bar.valueToX(bar.intToNormalized(25)), y = bar.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bar.getWidth(), y, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
    // At the slider's end the cheek must be more than 8 pixels narrower than it was at 25.
    waitFor(() -> skinWidth(((BitmapDrawable) shown.getDrawable()).getBitmap(), cheek) < thin - 8);
    editor.editorPresenter.cancelButton.performClick();
    // Tapping cancel still leaves the slider's end stored as the thin strength, 100.
    assertEquals(100, AppSettings.getThin());
    Bitmap edited = ImageAdapterActivityTest.image(editor);
    // Above the hair (rows 0-9) and below the chin (from row 191) only background.
    for (int row = 0; row < TestFaces.H; row = row == 9 ? 191 : row + 1) {
      for (int x = 0; x < TestFaces.W; x++) {
        assertEquals(face.getPixel(x, row), edited.getPixel(x, row));
      }
    }
    Bitmap saved = decode(savedPath(save(editor)));
    // The saved file keeps the edited cheek width within 2 pixels.
    assertEquals(skinWidth(edited, cheek), skinWidth(saved, cheek), 2);
  }
}

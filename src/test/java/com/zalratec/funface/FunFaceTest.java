/*
 * Runs the photo screens end to end under Robolectric with native graphics. Pictures are drawn
 * pixel by pixel or taken from TestFaces, saved as PNG files in the cache directory, and handed on
 * as file Uris. Tests build an activity from an intent and wait with await, which idles the main
 * looper while background work finishes. They then take the next started intent and build the
 * following screen from it. Results are checked by decoding saved pictures and counting pixels,
 * either exact SKIN matches or summed channel differences.
 */
package com.zalratec.funface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import androidx.recyclerview.widget.RecyclerView;
import app.core.ClickGuard;
import app.core.FaceRenderer;
import app.core.FaceWarpRenderer;
import app.core.ResourceIds;
import app.makeup.TestFaces;
import com.smoother.slimming.eyelid.autobeauty.R;
import com.zalratec.funface.gl.FFCropSurfaceView;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Fun face: photo editor, face scan, emotion maker and face crop on photos built here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FunFaceTest {
  /**
   * Exact ARGB values: skin() counts only pixels equal to SKIN, so a drawn face holds these
   * colours plus the eye and mouth colours and nothing blended between them.
   */
  static final int BACKGROUND = 0xff288cdc, SKIN = 0xffe6b496;
  private Application app;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // lastClick is static, so it keeps whatever an earlier test's clicks left; resetting it gives
    // every test the same starting value for ClickGuard.
    ReflectionHelpers.setStaticField(ClickGuard.class, "lastClick", 0L);
  }

  /** A 240x240 photo with a face (skin oval, dark eyes, red mouth) centred at (cx, cy), rx by ry. */
  static Bitmap face(int cx, int cy, int rx, int ry) {
    // Always 240 by 240, whatever the face size, so parts of the oval outside are cut off. Later
    // checks overwrite earlier ones, so the eyes and mouth sit on top of the skin.
    Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
    for (int y = 0; y < 240; y++) {
      for (int x = 0; x < 240; x++) {
        int c = BACKGROUND;
        if (in(x, y, cx, cy, rx, ry)) c = SKIN;
        // For face(80, 140, 50, 66), integer arithmetic gives 50 * 2 / 5 = 20, 66 / 6 = 11, 50 / 6
        // = 8 and 66 / 14 = 4, so the eyes sit at (60, 129) and (100, 129) with radii 8 by 4.
        if (in(x, y, cx - rx * 2 / 5, cy - ry / 6, rx / 6, ry / 14)
            || in(x, y, cx + rx * 2 / 5, cy - ry / 6, rx / 6, ry / 14)) c = 0xff281e1e;
        // For the same call the mouth is at (80, 173) with radii 25 by 6.
        if (in(x, y, cx, cy + ry / 2, rx / 2, ry / 10)) c = 0xffc82832;
        b.setPixel(x, y, c);
      }
    }
    return b;
  }

  static boolean in(int x, int y, int cx, int cy, int rx, int ry) {
    // The ellipse is closed, so edge points count as inside. A radius of 0, as when rx is below 6
    // for the eyes, makes the quotient infinite or NaN, so the test is false and that part is not
    // drawn.
    double dx = (x - cx) / (double) rx, dy = (y - cy) / (double) ry;
    return dx * dx + dy * dy <= 1;
  }

  private Uri save(Bitmap bitmap, String name) throws Exception {
    // Equal names overwrite one file. PNG is lossless, so decode gives back the exact pixels that
    // the SKIN and colour checks rely on.
    File file = new File(app.getCacheDir(), name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return Uri.fromFile(file);
  }

  static void await(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 15000;
    // The condition is tested before any idling, so one that already holds returns at once. Each
    // round runs pending main-looper tasks so that posted callbacks reach the UI, then sleeps 10
    // ms; once past 15 seconds the assertion fails.
    while (!done.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  static Intent awaitStarted(Activity activity) throws InterruptedException {
    // A one-element array is used because the lambda cannot assign a local. getNextStartedActivity
    // removes the intent it returns, so each call yields the next one.
    Intent[] next = new Intent[1];
    await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
    return next[0];
  }

  static int skin(Bitmap b) {
    int n = 0;
    for (int y = 0; y < b.getHeight(); y++) for (int x = 0; x < b.getWidth(); x++) if (b.getPixel(x, y) == SKIN) n++;
    return n;
  }

  static Bitmap decode(Uri uri) throws Exception {
    // Only file: Uris work, since the stream is opened on getPath; a file BitmapFactory cannot
    // read gives null.
    try (FileInputStream in = new FileInputStream(uri.getPath())) {
      return BitmapFactory.decodeStream(in);
    }
  }

  /**
   * Counts pixels in the half-open box [x0, x1) by [y0, y1) whose red, green and blue differences
   * sum to more than 60, ignoring alpha. For example, (200, 100, 50) against (180, 130, 50) sums
   * 20 + 30 + 0 = 50 and is not counted. The box must lie inside both bitmaps.
   */
  static int differing(Bitmap a, Bitmap b, int x0, int y0, int x1, int y1) {
    int n = 0;
    for (int y = y0; y < y1; y++) {
      for (int x = x0; x < x1; x++) {
        int p = a.getPixel(x, y), q = b.getPixel(x, y);
        if (Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
            + Math.abs(Color.blue(p) - Color.blue(q)) > 60) n++;
      }
    }
    return n;
  }

  @Test
  public void editorAndEmotionMakerSaveChangedPictures() throws Exception {
    // Photo editor: confirm saves what the view shows and goes on to the face scan.
    Bitmap halves = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
    // The left 60 columns are red and the right 60 blue, so the border falls at the centre of
    // whatever picture the editor saves.
    for (int x = 0; x < 120; x++) for (int y = 0; y < 120; y++) halves.setPixel(x, y, x < 60 ? Color.RED : Color.BLUE);
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    SeEditorPhotoActivity.launch(host, save(halves, "halves.png"), "frm_emtn_mkr", null);
    SeEditorPhotoActivity editor =
        Robolectric.buildActivity(SeEditorPhotoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    // The photo loads asynchronously, so confirm is clicked only after it shows.
    await(() -> editor.photoView.getDrawable() != null);
    editor.confirmButton.performClick();
    Intent scan = shadowOf(editor).getNextStartedActivity();
    assertEquals(SeScanPhotoActivity.class.getName(), scan.getComponent().getClassName());
    Bitmap shown = decode(scan.getData());
    // d is an eighth of the shorter side, which keeps both samples clear of the border. For a 400
    // by 300 picture, d = 37, giving samples at x = 163 and x = 237 on row 150.
    int w = shown.getWidth(), h = shown.getHeight(), d = Math.min(w, h) / 8;
    // The picture as the view frames it: the photo fitted into the view, red left, blue right.
    assertEquals(editor.photoView.getWidth(), w);
    assertEquals(h, editor.photoView.getHeight());
    assertTrue(Color.red(shown.getPixel(w / 2 - d, h / 2)) > 200 && Color.blue(shown.getPixel(w / 2 - d, h / 2)) < 60);
    assertTrue(Color.blue(shown.getPixel(w / 2 + d, h / 2)) > 200 && Color.red(shown.getPixel(w / 2 + d, h / 2)) < 60);

    // Face scan of a drawn face opens the emotion maker; its expression mode saves a smiling face.
    Bitmap photo = TestFaces.face();
    // The copy keeps the scan intent's component and extras but points at the face photo instead
    // of the editor's output.
    EmotionMakerActivity emotion = scanIntoEmotionMaker(new Intent(scan).setData(save(photo, "face.png")));
    RecyclerView modes = emotion.findViewById(ResourceIds.ff_mode_list);
    modes.getChildAt(3).performClick();
    assertNotNull(emotion.surfaceView);
    // The save click installs a new callback; waiting for the field to change makes finishFrame
    // run only once it is in place.
    Object before = ReflectionHelpers.getField(emotion.renderer, "onBitmapReady");
    emotion.saveButton.performClick();
    await(() -> ReflectionHelpers.getField(emotion.renderer, "onBitmapReady") != before);
    emotion.renderer.finishFrame(); // the frame the GL surface would draw
    Intent result = awaitStarted(emotion);
    assertEquals(FFResultActivity.class.getName(), result.getComponent().getClassName());
    Bitmap saved = decode(result.getData());
    // The emotion maker draws on this bitmap, which may differ in size from the photo; the saved
    // picture is compared with it.
    Bitmap input = ((android.graphics.drawable.BitmapDrawable) emotion.faceImageView.getDrawable()).getBitmap();
    int s = input.getWidth();
    assertEquals(s, saved.getWidth());
    // The smile changes the mouth's box (in the picture the emotion maker draws on), not the band above the hair.
    float k = s / (float) photo.getWidth();
    int[] m = TestFaces.MOUTH;
    assertTrue(differing(input, saved, (int) (m[0] * k), (int) (m[1] * k), (int) (m[2] * k), (int) (m[3] * k)) > 20);
    // A strip s/24 rows tall (20 when s = 480) must have no pixel whose summed channel change
    // exceeds 60.
    assertEquals(0, differing(input, saved, 0, 0, s, s / 24));
  }

  /** Scans the photo; the emotion maker it opens gets the intent as Android hands it on (through a parcel). */
  private static EmotionMakerActivity scanIntoEmotionMaker(Intent scan) throws Exception {
    SeScanPhotoActivity scanner = Robolectric.buildActivity(SeScanPhotoActivity.class, scan).setup().get();
    Intent maker = awaitStarted(scanner);
    assertEquals(EmotionMakerActivity.class.getName(), maker.getComponent().getClassName());
    // The round trip makes the intent's contents pass through a parcel, as a real launch does.
    // setDataPosition(0) rewinds before reading; without it the read would start at the end.
    Parcel parcel = Parcel.obtain();
    maker.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    EmotionMakerActivity emotion =
        Robolectric.buildActivity(EmotionMakerActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    parcel.recycle();
    await(() -> emotion.faceImageView.getDrawable() != null);
    RecyclerView modes = emotion.findViewById(ResourceIds.ff_mode_list);
    // Callers click items 2 and 3, so all four children must be laid out first.
    await(() -> modes.getChildCount() == 4);
    return emotion;
  }

  @Test
  public void faceShapeModeWarpsTheScannedFace() throws Exception {
    Intent scan = new Intent(app, SeScanPhotoActivity.class).setData(save(TestFaces.face(), "shape.png"));
    assertFaceShapeModeWarps(scanIntoEmotionMaker(scan));
  }

  /** Taps the face-shape mode and runs the GL thread's calls (GL itself does nothing here): the warp's own steps run, and the frame is handed on. */
  private static void assertFaceShapeModeWarps(EmotionMakerActivity emotion) {
    // The click swaps the renderer, and the instanceof check proves the new one is a
    // FaceWarpRenderer.
    RecyclerView modes = emotion.findViewById(ResourceIds.ff_mode_list);
    modes.getChildAt(2).performClick();
    FaceRenderer warp = emotion.renderer;
    assertTrue(warp instanceof FaceWarpRenderer);
    Bitmap[] frame = new Bitmap[1];
    // If onDrawFrame never hands a frame on, frame[0] stays null and the width check throws.
    warp.setOnBitmapReady(b -> frame[0] = b);
    // The calls come in the order a GLSurfaceView makes them: created, then sized to TestFaces.W
    // by TestFaces.H, then drawn.
    warp.onSurfaceCreated(null, null);
    warp.onSurfaceChanged(null, TestFaces.W, TestFaces.H);
    warp.onDrawFrame(null);
    assertEquals(TestFaces.W, frame[0].getWidth());
  }

  @Test
  public void faceShapeModeWarpsTheFaceTheEmotionMakerFindsItself() throws Exception {
    Intent intent = new Intent(app, EmotionMakerActivity.class).setData(save(TestFaces.face(), "own.png"));
    EmotionMakerActivity emotion = Robolectric.buildActivity(EmotionMakerActivity.class, intent).setup().get();
    RecyclerView modes = emotion.findViewById(ResourceIds.ff_mode_list);
    // The face-shape mode is tapped only once sourceData exists, because here the emotion maker
    // finds the face itself, without the scan.
    await(() -> emotion.sourceData != null && modes.getChildCount() == 4);
    assertFaceShapeModeWarps(emotion);
  }

  @Test
  public void photoWithoutAFaceEndsTheScanWithTheNoFaceMessage() throws Exception {
    Bitmap plain = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
    plain.eraseColor(BACKGROUND);
    Intent intent = new Intent(app, SeScanPhotoActivity.class).setData(save(plain, "plain.png"));
    SeScanPhotoActivity scanner = Robolectric.buildActivity(SeScanPhotoActivity.class, intent).setup().get();
    // With only BACKGROUND pixels there is no face, and the scanner must finish on its own.
    await(scanner::isFinishing);
    assertEquals(app.getString(R.string.g_no_face), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(scanner).getNextStartedActivity());
  }

  /**
   * face(80, 140, 50, 66) covers x 30..130 and y 74..206, left of centre and low, so a crop that
   * ignored the face's position would miss it.
   */
  @Test
  public void faceCropCutsOutTheFaceWhereItIs() throws Exception {
    Bitmap photo = face(80, 140, 50, 66);
    Intent intent = new Intent(app, FaceCropActivity.class).setData(save(photo, "left.png"));
    FaceCropActivity crop = Robolectric.buildActivity(FaceCropActivity.class, intent).setup().get();
    // The children already present are counted first; the surface view is added once the face is
    // found and takes the next index.
    int children = crop.cropContainer.getChildCount();
    await(() -> crop.cropContainer.getChildCount() > children);
    FFCropSurfaceView surface = (FFCropSurfaceView) crop.cropContainer.getChildAt(children);
    Bitmap cut = ((FaceRenderer) ReflectionHelpers.getField(surface, "mRenderer")).result();
    // The cut holds (nearly) all of the face's skin, in a rectangle not much bigger than the face.
    assertTrue(skin(cut) >= skin(photo) * 0.9);
    assertTrue(cut.getWidth() + "x" + cut.getHeight(), cut.getWidth() < 160 && cut.getHeight() < 200);
    assertEquals(SKIN, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 3));
    // A transparent corner shows that pixels outside the face are cleared, not copied from the
    // background.
    assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
  }

  @Test
  public void takePhotoSavesTheUprightCameraFrameAndOpensTheEditor() throws Exception {
    // A back camera mounted at 90 degrees, registered with the shadow camera as camera 0.
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    back.orientation = 90;
    ShadowCamera.addCameraInfo(0, back);
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    SeTakePhotoActivity.launch(host, "frm_emtn_mkr");
    SeTakePhotoActivity take =
        Robolectric.buildActivity(SeTakePhotoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    // Runs the main looper 300 ms ahead so the camera view can open and become ready.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertTrue(take.cameraView.isReady());
    Camera camera = ReflectionHelpers.getField(take.cameraView, "camera");
    Camera.Size size = camera.getParameters().getPreviewSize();
    // An NV21 preview frame: bright left half, dark right half, no colour.
    byte[] frame = new byte[size.width * size.height * 3 / 2];
    java.util.Arrays.fill(frame, (byte) 128);
    for (int y = 0; y < size.height; y++) {
      // Only the Y plane is overwritten.
      for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (x < size.width / 2 ? 235 : 16);
    }
    shadowOf(camera).invokePreviewCallback(frame);
    take.rotateButton.performClick();
    Intent editor = awaitStarted(take);
    assertEquals(SeEditorPhotoActivity.class.getName(), editor.getComponent().getClassName());
    // Turned upright by the camera's 90 degrees: the bright half is now on top.
    Bitmap saved = decode(editor.getData());
    // A 90-degree turn swaps the sides, so the width becomes the preview height.
    assertEquals(size.height, saved.getWidth());
    assertEquals(size.width, saved.getHeight());
    // Green alone is sampled because the frame has no colour; turned clockwise, the bright left
    // half ends up on top.
    assertTrue(Color.green(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 4)) > 200);
    assertTrue(Color.green(saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 3 / 4)) < 40);
  }

  @Test
  public void scanFromTheAgeChangeOpensTheOldAgeResultWithTheFace() throws Exception {
    Intent intent = new Intent(app, SeScanPhotoActivity.class).setData(save(face(120, 120, 60, 78), "old.png"))
        .putExtra("from_page", "frm_chng_old");
    SeScanPhotoActivity scanner = Robolectric.buildActivity(SeScanPhotoActivity.class, intent).setup().get();
    Intent next = awaitStarted(scanner);
    assertEquals(OldAgeResultActivity.class.getName(), next.getComponent().getClassName());
    OldAgeResultActivity old = Robolectric.buildActivity(OldAgeResultActivity.class, next).setup().get();
    // The result screen is still running after setup, so it accepted the face it was given.
    assertFalse(old.isFinishing());
  }
}

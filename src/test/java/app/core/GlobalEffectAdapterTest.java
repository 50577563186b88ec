/*
 * Runs face effects end to end inside the editor. openTool writes a picture to a file, lets
 * DialogFactory.showEditor build the intent for a home (type, position) pair, starts the editor
 * and waits until its engine's effectUpdater is a GlobalEffectAdapter. Tests then read the shown
 * bitmap or the main bitmap at TestFaces sample points. waitFor advances the main looper and real
 * time together, and the MakeupController singleton is cleared after each test.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.torvavel.photoart.comics.ImageAdapterActivity;
import com.torvavel.photoart.comics.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.makeup.TestFaces;
import cn.fenlavo.motu.effectlib.MakeupController;
import cn.fenlavo.motu.photowonder.MakeupGuideActivity;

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
import org.robolectric.shadows.ShadowToast;

/** Face effects hosted by the editor, opened on the tool that home's tile names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlobalEffectAdapterTest {

    @Before
    public void setUp() {
        // the device: storage mounted, with free space
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives external storage 100000 blocks of every kind under the StatFs shadow, so space
        // checks see room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // the app's own start-up steps that the editor relies on (run once the privacy terms are accepted)
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.initStats();
        ModuleInitializer.init(app);
    }

    @After
    public void tearDown() {
        // MakeupController is a shared singleton, so units added in one test would otherwise carry
        // into the next.
        MakeupController.getInstance().clearOperation();
    }

    /** Opens the editor on the picture with the intent that showEditor builds for home's (type, position). */
    private ImageAdapterActivity openTool(Bitmap picture, int type, int position) throws Exception {
        // A plain Activity is the caller here; only its cache directory and the intent it starts
        // are used.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(home.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the editor decodes the very pixels the test samples; the quality
            // value 100 has no effect for PNG.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DialogFactory.showEditor(home, Uri.fromFile(file), false, type, position, null);
        // showEditor starts the editor through home, so its intent is taken from home's shadow and
        // built into a real activity.
        Intent intent = shadowOf(home).getNextStartedActivity();
        final ImageAdapterActivity editor = Robolectric.buildActivity(ImageAdapterActivity.class, intent).setup().get();
        // The engine and its effect updater appear only after setup has returned.
        waitFor(() -> editor.getEditorEngine() != null && editor.getEditorEngine().effectUpdater instanceof GlobalEffectAdapter);
        return editor;
    }

    /** Runs the main looper with its clock about as fast as the background work's, until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 2000 rounds, about 20 s of looper time and 20 s of sleep; the assert fails
        // if done never holds.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Bitmap shown(GlobalEffectAdapter effect) {
        ImageView view = effect.getGroundImage().getImageView();
        // The view's drawable must be a BitmapDrawable, or this cast throws.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Searches depth-first in child order, returning the first GridView, or null when the tree has
     * none.
     */
    private static GridView findGrid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    @Test
    public void lipstickToolColoursTheLipsAndOkPutsItIntoThePicture() throws Exception {
        Bitmap face = TestFaces.face();
        final int lips = TestFaces.at(face, TestFaces.LIPS);
        ImageAdapterActivity editor = openTool(face, 0, 2);
        final GlobalEffectAdapter effect = (GlobalEffectAdapter) editor.getEditorEngine().effectUpdater;
        final View root = editor.getWindow().getDecorView();
        // Waits for the grid to hold at least two items, since item 1 is the one picked.
        waitFor(() -> findGrid(root) != null && findGrid(root).getAdapter() != null && findGrid(root).getAdapter().getCount() > 1);
        GridView grid = findGrid(root);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // A change in the lips pixel of the shown bitmap marks the effect as rendered.
        waitFor(() -> shown(effect).getPixel(TestFaces.LIPS[0], TestFaces.LIPS[1]) != lips);

        editor.editorPresenter.cancelButton.performClick();
        // After the presenter's cancelButton click, the main bitmap is read: the lips have
        // changed, while corner and cheek are exactly as drawn.
        Bitmap result = editor.getEditorEngine().getMainBitmap();
        assertNotEquals(lips, TestFaces.at(result, TestFaces.LIPS));
        assertEquals(TestFaces.BACKGROUND, TestFaces.at(result, TestFaces.CORNER));
        assertEquals(TestFaces.SKIN, TestFaces.at(result, TestFaces.CHEEK));

        // the top bar's save keeps the made-up picture
        final EditHistory history = editor.editorPresenter.getEditHistory();
        editor.editorPresenter.getTopBarLayout().getChildAt(2).performClick();

        // The save finishes in the background, and its URI appears in the edit history when done.
        waitFor(() -> history.getSavedUri() != null);
        Bitmap saved;
        try (InputStream in = editor.getContentResolver().openInputStream(history.getSavedUri())) {
            saved = BitmapFactory.decodeStream(in);
        }
        // distance sums the absolute red, green and blue differences, so the lips must move by
        // more than 15 and the corner by less than 10. For 0xff288cdc against 0xff2a8cda it is 2 +
        // 0 + 2 = 4.
        assertTrue(distance(lips, TestFaces.at(saved, TestFaces.LIPS)) > 15);
        assertTrue(distance(TestFaces.BACKGROUND, TestFaces.at(saved, TestFaces.CORNER)) < 10);
    }

    private static int distance(int a, int b) {
        // Alpha is left out of the comparison.
        return Math.abs(((a >> 16) & 255) - ((b >> 16) & 255)) + Math.abs(((a >> 8) & 255) - ((b >> 8) & 255))
                + Math.abs((a & 255) - (b & 255));
    }

    @Test
    public void darkCirclesAndWhiteTeethToolsWhitenTheirPartAndLeaveTheBackground() throws Exception {
        Bitmap face = TestFaces.face();
        int[][] parts = {TestFaces.RIM, TestFaces.TEETH};
        // Parts and positions pair by index: rim with position 5 and teeth with position 7, both
        // under type 1.
        int[] positions = {5, 7};
        for (int k = 0; k < 2; k++) {
            final int[] part = parts[k];
            final int before = TestFaces.at(face, part);
            ImageAdapterActivity editor = openTool(face, 1, positions[k]);
            final GlobalEffectAdapter effect = (GlobalEffectAdapter) editor.getEditorEngine().effectUpdater;
            waitFor(() -> shown(effect).getPixel(part[0], part[1]) != before);
            Bitmap out = shown(effect);
            // A higher luma means the tool brightened the part.
            assertTrue(luma(TestFaces.at(out, part)) > luma(before));
            assertEquals(TestFaces.BACKGROUND, TestFaces.at(out, TestFaces.CORNER));
            // The hair must keep its exact colour.
            assertEquals(TestFaces.at(face, TestFaces.HAIR), TestFaces.at(out, TestFaces.HAIR));
        }
    }

    @Test
    public void noFaceTellsTheUserAndLeavesThePicture() throws Exception {
        ImageAdapterActivity editor = openTool(TestFaces.noFace(), 1, 5);
        GlobalEffectAdapter effect = (GlobalEffectAdapter) editor.getEditorEngine().effectUpdater;
        // The looper clock moves two seconds at once before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(editor.getString(StringIds.EYE_DETECT_FAIL), ShadowToast.getTextOfLatestToast());
        // (100, 120) is the centre of the face in face(); on the plain picture it must still hold
        // the background colour.
        assertEquals(TestFaces.BACKGROUND, TestFaces.at(shown(effect), new int[] {100, 120}));
    }

    @Test
    public void theMakeupToolFromHomeShowsTheWholePhotoInItsView() throws Exception {
        ImageAdapterActivity editor = openTool(TestFaces.face(), 0, 2);
        GlobalEffectAdapter effect = (GlobalEffectAdapter) editor.getEditorEngine().effectUpdater;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ImageView view = effect.getGroundImage().getImageView();
        // The whole 200 x 240 picture, mapped through the ground image's matrix into view
        // coordinates, must fit inside the ImageView.
        RectF shown = new RectF(0, 0, TestFaces.W, TestFaces.H);
        effect.effect.getGroundImage().getMatrix().mapRect(shown);
        assertTrue(shown.height() > 0 && shown.bottom <= view.getHeight() && shown.right <= view.getWidth());
    }

    @Test
    public void lipstickOnANoFacePhotoAfterAFaceAsksForTheEyesAndSaysNoneWereFound() throws Exception {
        // the face of the photo before stays with that photo
        openTool(TestFaces.face(), 0, 2);
        // The first editor, on a face, runs for two seconds of looper time before the plain
        // picture is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ImageAdapterActivity editor = openTool(TestFaces.noFace(), 0, 2);
        GlobalEffectAdapter effect = (GlobalEffectAdapter) editor.getEditorEngine().effectUpdater;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the eye points to place by hand, with the no-face guide
        assertTrue(effect.effect.getScreenControl().isPointEditing());
        // The guide is started with hasface set to false.
        Intent guide = shadowOf(editor).getNextStartedActivity();
        assertEquals(MakeupGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertFalse(guide.getBooleanExtra("hasface", true));
        // OK takes the points; there are no eyes under them
        editor.editorPresenter.topMenuBar.getRightView().performClick();
        // The failure toast must appear once the points are taken, and the lips point keeps the
        // background colour.
        waitFor(() -> editor.getString(StringIds.EYE_DETECT_FAIL).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(TestFaces.BACKGROUND, TestFaces.at(editor.getEditorEngine().getMainBitmap(), TestFaces.LIPS));
    }

    @Test
    public void colourLensesColourTheIrises() throws Exception {
        // at() scales sample points with the picture, so here EYE (78, 106) reads (101, 132): 78 *
        // 260 / 200 = 101 and 106 * 300 / 240 = 132.
        Bitmap face = TestFaces.face(260, 300);
        final int iris = TestFaces.at(face, TestFaces.EYE);
        ImageAdapterActivity editor = openTool(face, 0, 8);
        final GlobalEffectAdapter effect = (GlobalEffectAdapter) editor.getEditorEngine().effectUpdater;
        final View root = editor.getWindow().getDecorView();
        waitFor(() -> findGrid(root) != null && findGrid(root).getAdapter() != null && findGrid(root).getAdapter().getCount() > 1);
        GridView grid = findGrid(root);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        waitFor(() -> TestFaces.at(shown(effect), TestFaces.EYE) != iris);
        // The cheek must keep its exact skin colour while the iris changes.
        assertEquals(TestFaces.SKIN, TestFaces.at(shown(effect), TestFaces.CHEEK));
    }

    private static double luma(int c) {
        // BT.601 luma weights on red, green and blue.
        return 0.299 * ((c >> 16) & 255) + 0.587 * ((c >> 8) & 255) + 0.114 * (c & 255);
    }
}

/*
 * Exercises the MakeupController singleton directly. initMakeupEffect finds a face and caches it,
 * and render replaces the operation list with one MakeupUnit and takes the beauty bitmap.
 * Lipstick, hair dye and lens units must change only their part, zero alpha must change nothing,
 * and a plain picture must set nothing up.
 */
package cn.fenlavo.motu.effectlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import app.makeup.TestFaces;
import cn.fenlavo.motu.effectlib.MakeupConstants.MakeupType;
import core.FaceCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The makeup families as the makeup screen renders them: face found, unit added, picture rendered. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeupControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MakeupController controller = MakeupController.getInstance();

    @After
    public void tearDown() {
        // The controller and FaceCache are shared across tests, so both are emptied here.
        controller.clearOperation();
        FaceCache.setCached(null);
    }

    private Bitmap render(Bitmap face, MakeupType type, String template, float alpha) {
        // Clearing first leaves exactly one unit per render, so the families are checked one at a
        // time.
        controller.clearOperation();
        MakeupUnit unit = new MakeupUnit(type, 1, 0xff2040e0, template);
        // Alpha is the intensity: 0.6 in the first test and 0 in the second.
        unit.setAlpha(alpha);
        controller.addOperation(unit);
        return controller.getBeautyBitmap();
    }

    @Test
    public void lipstickHairDyeAndLensesColourTheirFacePartAndLeaveTheBackground() {
        Bitmap face = TestFaces.face();
        assertTrue(controller.initMakeupEffect(face, app));
        // Detection must also cache the face for this very bitmap.
        assertTrue(FaceCache.isCached(face));
        Object[][] families = {
                {MakeupType.LIPSTICK, "", TestFaces.LIPS},
                {MakeupType.HAIR, "", TestFaces.HAIR},
                {MakeupType.COOLEYE, "cooleye_pupil_1", TestFaces.EYE}};
        for (Object[] f : families) {
            Bitmap out = render(face, (MakeupType) f[0], (String) f[1], 0.6f);
            int[] part = (int[]) f[2];
            // Each message starts with the type, so a failure shows which family broke.
            assertNotEquals(f[0] + " part", TestFaces.at(face, part), TestFaces.at(out, part));
            assertEquals(f[0] + " background", TestFaces.BACKGROUND, TestFaces.at(out, TestFaces.CORNER));
            assertEquals(f[0] + " cheek", TestFaces.SKIN, TestFaces.at(out, TestFaces.CHEEK));
        }
    }

    @Test
    public void zeroIntensityLeavesThePicture() {
        Bitmap face = TestFaces.face();
        assertTrue(controller.initMakeupEffect(face, app));
        int[] before = pixels(face);
        for (MakeupType type : new MakeupType[] {MakeupType.LIPSTICK, MakeupType.HAIR, MakeupType.COOLEYE}) {
            // The lens template is passed for every type, and with alpha 0 the output must equal
            // the input pixel for pixel.
            Bitmap out = render(face, type, "cooleye_pupil_1", 0f);
            assertTrue(type.name(), java.util.Arrays.equals(before, pixels(out)));
        }
    }

    @Test
    public void noFaceFoundSetsNothingUp() {
        Bitmap plain = TestFaces.noFace();
        assertFalse(controller.initMakeupEffect(plain, app));
        // Nothing is cached for a picture without a face.
        assertFalse(FaceCache.isCached(plain));
    }

    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }
}

package app.makeup;

import android.graphics.Bitmap;

/** Test pictures built in code: a skin-coloured face with hair, darker eyes and rims, red lips and teeth. */
public final class TestFaces {
    public static final int W = 200, H = 240;
    public static final int BACKGROUND = 0xff288cdc, SKIN = 0xffe6b496;
    /** Sample points: background corner, hair, lips, teeth, left eye, left eye's dark rim, cheek. */
    public static final int[] CORNER = {5, 5}, HAIR = {100, 25}, LIPS = {100, 151}, TEETH = {100, 155},
            EYE = {78, 106}, RIM = {78, 117}, CHEEK = {70, 140};
    /** The mouth's box: left, top, right, bottom (exclusive) of the lips. */
    public static final int[] MOUTH = {82, 148, 119, 163};

    private TestFaces() {
    }

    public static Bitmap face() {
        int[] p = new int[W * H];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int c = BACKGROUND;
                if (in(x, y, 100, 85, 72, 75)) c = 0xff3c281e;
                if (in(x, y, 100, 120, 55, 70)) c = SKIN;
                if (in(x, y, 78, 117, 12, 5) || in(x, y, 122, 117, 12, 5)) c = 0xffb4826e;
                if (in(x, y, 78, 106, 8, 4) || in(x, y, 122, 106, 8, 4)) c = 0xff281e1e;
                if (in(x, y, 100, 155, 18, 7)) c = 0xffc82832;
                if (in(x, y, 100, 155, 12, 2)) c = 0xffd2c8a0;
                p[y * W + x] = c;
            }
        }
        return Bitmap.createBitmap(p, W, H, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    /** The same face drawn at another size. */
    public static Bitmap face(int w, int h) {
        return Bitmap.createScaledBitmap(face(), w, h, false);
    }

    /** The same size with no face: background only. */
    public static Bitmap noFace() {
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        b.eraseColor(BACKGROUND);
        return b;
    }

    /** The colour at a sample point, scaled to the picture's size. */
    public static int at(Bitmap b, int[] point) {
        return b.getPixel(point[0] * b.getWidth() / W, point[1] * b.getHeight() / H);
    }

    private static boolean in(int x, int y, int cx, int cy, int rx, int ry) {
        double dx = (x - cx) / (double) rx, dy = (y - cy) / (double) ry;
        return dx * dx + dy * dy <= 1;
    }
}

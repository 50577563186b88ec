/*
 * Static bitmap operations with no shared state. adjustSaturation rewrites its mutable argument in
 * place, while the other methods return results. rotate and mirror build a Matrix and pass it to
 * transform, and flip just calls mirror. blend mixes two pictures channel by channel, and the last
 * three scale or redraw a bitmap onto a fresh canvas.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.core.ImageEditorController;

/** Bitmap helpers of the editor and the cameras. */
public class BitmapHelper {

    /** Saturation in place: 50 leaves the colours, 0 is grey, 100 doubles the saturation. */
    public static void adjustSaturation(Bitmap bitmap, int value) {
        ColorMatrix cm = new ColorMatrix();
        // ColorMatrix saturation 1 is the identity, so 50 / 50f = 1 leaves the colours, 0 gives
        // grey and 100 gives 2.
        cm.setSaturation(value / 50f);
        // The source pixels are copied first because the same bitmap becomes the canvas target
        // below, and Canvas only accepts a mutable bitmap.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        Canvas canvas = new Canvas(bitmap);
        // Clearing to transparent first stops the filtered copy from compositing over the old
        // pixels wherever they are not fully opaque.
        canvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(copy, 0, 0, paint);
        copy.recycle();
    }

    /** base * weight + top * (1 - weight), pixel by pixel, as a new bitmap of base's size. */
    public static Bitmap blend(Bitmap base, Bitmap top, float weight, ImageEditorController editor) {
        int w = base.getWidth(), h = base.getHeight();
        // A top of another size is stretched, with filtering, to base's size so both pixel arrays
        // line up index by index.
        Bitmap scaledTop = top.getWidth() == w && top.getHeight() == h ? top : Bitmap.createScaledBitmap(top, w, h, true);
        int[] a = new int[w * h];
        int[] b = new int[w * h];
        base.getPixels(a, 0, w, 0, 0, w, h);
        scaledTop.getPixels(b, 0, w, 0, 0, w, h);
        for (int i = 0; i < a.length; i++) {
            int pa = a[i], pb = b[i];
            // Alpha uses an unsigned shift to avoid sign extension, and the other channels are
            // masked. With weight 0.25, red 200 in base and 100 in top gives 50 + 75 = 125. A
            // weight in 0..1 keeps each channel within 0..255.
            int al = Math.round(((pa >>> 24) * weight) + ((pb >>> 24) * (1 - weight)));
            int r = Math.round((((pa >> 16) & 0xFF) * weight) + (((pb >> 16) & 0xFF) * (1 - weight)));
            int g = Math.round((((pa >> 8) & 0xFF) * weight) + (((pb >> 8) & 0xFF) * (1 - weight)));
            int bl = Math.round(((pa & 0xFF) * weight) + ((pb & 0xFF) * (1 - weight)));
            a[i] = (al << 24) | (r << 16) | (g << 8) | bl;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(a, 0, w, 0, 0, w, h);
        return out;
    }

    public static Bitmap transform(Bitmap bitmap, Matrix matrix) {
        // Filtering is on, and the output size follows the matrix, so a 90-degree rotation swaps
        // width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix m = new Matrix();
        m.setRotate(degrees);
        return transform(bitmap, m);
    }

    /** Left-right mirror (the front camera's picture); false leaves the bitmap. */
    public static Bitmap mirror(Bitmap bitmap, boolean horizontal) {
        if (!horizontal) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.setScale(-1, 1);
        return transform(bitmap, m);
    }

    public static Bitmap flip(Bitmap bitmap, boolean horizontal) {
        return mirror(bitmap, horizontal);
    }

    /** A small copy (at most 256 px on its long side) for a preview tile. */
    public static Bitmap createPreview(Bitmap bitmap) {
        // This only ever shrinks: a 1024 x 768 picture gets scale 0.25 and becomes 256 x 192,
        // while anything up to 256 on its long side keeps scale 1.
        float scale = Math.min(1f, 256f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // The floor of 1 keeps a very thin picture from rounding to zero height: 2000 x 1 scales
        // to 256 x 0.128, which becomes 256 x 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** The bitmap centred on a width x height background of color at alpha (0-255). */
    public static Bitmap drawOnBackground(Bitmap bitmap, int width, int height, int color, int alpha) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint bg = new Paint();
        bg.setColor(color);
        bg.setAlpha(alpha);
        canvas.drawRect(0, 0, width, height, bg);
        // The offsets go negative when the bitmap is larger than the background, cropping it on
        // both sides. A 100 x 100 bitmap on 200 x 150 lands at 50, 25.
        canvas.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2f, (height - bitmap.getHeight()) / 2f, null);
        return out;
    }

    /** A copy drawn at the given alpha (0-255). */
    public static Bitmap withAlpha(Bitmap bitmap, int alpha) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}

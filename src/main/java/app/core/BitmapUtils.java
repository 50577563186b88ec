package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pixel helpers of the face effects: blends, stroke masks, outlines and JPEG output.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** Pixels of a and b mixed per channel, ratio 0 giving a and 1 giving b. */
    public static int[] mergePixels(Bitmap a, Bitmap b, double ratio) {
        int w = a.getWidth(), h = a.getHeight();
        int[] pa = new int[w * h], pb = new int[w * h];
        a.getPixels(pa, 0, w, 0, 0, w, h);
        b.getPixels(pb, 0, w, 0, 0, w, h);
        for (int i = 0; i < pa.length; i++) {
            int x = pa[i], y = pb[i], out = 0;
            for (int s = 24; s >= 0; s -= 8) {
                int v = (int) Math.round(((x >>> s) & 255) * (1 - ratio) + ((y >>> s) & 255) * ratio);
                out |= Math.max(0, Math.min(255, v)) << s;
            }
            pa[i] = out;
        }
        return pa;
    }

    private static int[] strokeAlpha(int w, int h, Path path, Paint paint) {
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint p = new Paint(paint);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.WHITE);
        new Canvas(mask).drawPath(path, p);
        int[] px = new int[w * h];
        mask.getPixels(px, 0, w, 0, 0, w, h);
        mask.recycle();
        return px;
    }

    /** 1 where the stroked path covers a pixel, else 0. */
    public static int[] getPathMaskPixels(int w, int h, Path path, Paint paint) {
        int[] px = strokeAlpha(w, h, path, paint);
        for (int i = 0; i < px.length; i++) px[i] = (px[i] >>> 24) > 0 ? 1 : 0;
        return px;
    }

    public static byte[] getPathMaskBytes(int w, int h, Path path, Paint paint) {
        int[] px = strokeAlpha(w, h, path, paint);
        byte[] out = new byte[px.length];
        for (int i = 0; i < px.length; i++) out[i] = (byte) ((px[i] >>> 24) > 0 ? 1 : 0);
        return out;
    }

    /** A copy of bitmap framed by an outline of the given width and colour; null if it can't be made. */
    public static Bitmap addOutline(Bitmap bitmap, float width, int color, int flags) {
        if (bitmap == null) return null;
        try {
            Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Paint p = new Paint(flags);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(width);
            p.setColor(color);
            new Canvas(out).drawRect(width / 2, width / 2, out.getWidth() - width / 2, out.getHeight() - width / 2, p);
            return out;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** A mutable ARGB copy to lay over the preview. */
    public static Bitmap toOverlay(Bitmap bitmap) {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static boolean nativeSaveToJpeg(Bitmap bitmap, int quality, String path) {
        try (FileOutputStream os = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}

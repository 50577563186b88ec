package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.core.ImageUtils;

/**
 * Loads a layer picture (asset or file) as w x h ARGB pixels: NORMAL stretches it, ROTATABLE turns
 * it a quarter when its orientation differs from the target's, CROP scales and centre-crops it.
 */
public class EffectImageLoader {

    public enum Type { NORMAL, ROTATABLE, CROP }

    public static int[] load(Context ctx, String path, boolean isAsset, int w, int h, Type type) {
        Bitmap src = isAsset ? ImageUtils.loadAssetBitmap(ctx, path) : ImageUtils.loadFileBitmap(path);
        if (src == null || w <= 0 || h <= 0) return null;
        if (type == Type.ROTATABLE && (src.getWidth() > src.getHeight()) != (w > h)) {
            Matrix m = new Matrix();
            m.postRotate(90);
            src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        }
        if (type == Type.CROP) {
            float s = Math.max(w / (float) src.getWidth(), h / (float) src.getHeight());
            int cw = Math.max(1, Math.min(src.getWidth(), Math.round(w / s)));
            int ch = Math.max(1, Math.min(src.getHeight(), Math.round(h / s)));
            src = Bitmap.createBitmap(src, (src.getWidth() - cw) / 2, (src.getHeight() - ch) / 2, cw, ch);
        }
        Bitmap scaled = Bitmap.createScaledBitmap(src, w, h, true);
        int[] pixels = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        return pixels;
    }

    /** As load, with each pixel's alpha scaled by alpha/255; a negative alpha keeps the picture's own. */
    public static int[] loadWithAlpha(Context ctx, String path, boolean isAsset, int w, int h, Type type, int alpha) {
        int[] pixels = load(ctx, path, isAsset, w, h, type);
        if (pixels == null || alpha < 0) return pixels;
        for (int i = 0; i < pixels.length; i++) {
            int a = (pixels[i] >>> 24) * Math.min(255, alpha) / 255;
            pixels[i] = (a << 24) | (pixels[i] & 0xffffff);
        }
        return pixels;
    }
}

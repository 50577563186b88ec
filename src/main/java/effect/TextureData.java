package effect;

import android.content.Context;

import app.core.ImageUtils;

/**
 * The pixels and size of a texture picture (asset or file); no pixels when it can't be read.
 */
public class TextureData {
    private final int[] pixels;
    private final int width;
    private final int height;

    public TextureData(Context ctx, boolean isAsset, String path) {
        int[] wh = new int[2];
        pixels = ImageUtils.loadPixels(ctx, path, isAsset, wh);
        width = wh[0];
        height = wh[1];
    }

    public int[] getPixels() { return pixels; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}

package app.core;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The emotion maker's expression effect: it lifts the corners of the mouth into a smile by
 * warping the photo's pixels around them (computed on the CPU), and shows the result on the GL
 * surface.
 */
public class EmotionRenderer extends PictureRenderer {
    private final FaceModel face;
    private final Bitmap source;
    private Bitmap output;

    public EmotionRenderer(Context context, FaceModel face, Bitmap source) {
        this.face = face;
        this.source = source;
    }

    @Override
    public synchronized Bitmap result() {
        if (output == null) {
            output = smile(source, face);
        }
        return output;
    }

    /**
     * A copy of src with both mouth corners raised: each pixel within reach of a corner is taken
     * from below it, by up to a twentieth of the face height, fading out with distance.
     */
    public static Bitmap smile(Bitmap src, FaceModel face) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = in.clone();
        int[] b = face.getBounds();
        float fw = b[2] - b[0], fh = b[3] - b[1];
        float mouthY = b[1] + fh * 0.78f;
        float lift = fh * 0.05f;
        float radius = Math.max(2f, fw * 0.16f);
        float[][] corners = {{b[0] + fw * 0.32f, mouthY}, {b[0] + fw * 0.68f, mouthY}};
        for (float[] c : corners) {
            int x0 = Math.max(0, (int) (c[0] - radius)), x1 = Math.min(w - 1, (int) (c[0] + radius));
            int y0 = Math.max(0, (int) (c[1] - radius)), y1 = Math.min(h - 1, (int) (c[1] + radius));
            for (int y = y0; y <= y1; y++) {
                for (int x = x0; x <= x1; x++) {
                    float dx = x - c[0], dy = y - c[1];
                    float d2 = (dx * dx + dy * dy) / (radius * radius);
                    if (d2 >= 1f) {
                        continue;
                    }
                    float weight = (1f - d2) * (1f - d2);
                    int sy = Math.min(h - 1, Math.round(y + lift * weight));
                    out[y * w + x] = in[sy * w + x];
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}

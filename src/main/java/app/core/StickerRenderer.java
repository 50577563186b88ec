/*
 * Draws blush ovals and a crown onto a copy of the source bitmap, placed by the face's bounds, and
 * result caches that copy.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * The emotion maker's sticker effect: it paints blush on both cheeks and a crown above the
 * forehead, placed and sized from the face's landmarks (on the CPU), and shows the result on the
 * GL surface.
 */
public class StickerRenderer extends PictureRenderer {
    private final FaceModel face;
    private final Bitmap source;
    private Bitmap output;

    public StickerRenderer(Context context, FaceModel face, Bitmap source) {
        this.face = face;
        this.source = source;
    }

    @Override
    public synchronized Bitmap result() {
        if (output == null) {
            output = decorate(source, face);
        }
        return output;
    }

    public static Bitmap decorate(Bitmap src, FaceModel face) {
        // The mutable copy is what the canvas draws on, so the source bitmap is left unchanged.
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        // The bounds are read as left, top, right, bottom. For (100, 200, 300, 500), fw is 200 and
        // fh is 300, and the ovals are 44 by 36, centred at x 144 and 256, y 386.
        int[] b = face.getBounds();
        float fw = b[2] - b[0], fh = b[3] - b[1];
        Paint blush = new Paint(Paint.ANTI_ALIAS_FLAG);
        blush.setColor(0x66FF5A8C);
        float cheekY = b[1] + fh * 0.62f, rx = fw * 0.11f, ry = fh * 0.06f;
        for (float cx : new float[]{b[0] + fw * 0.22f, b[0] + fw * 0.78f}) {
            canvas.drawOval(new RectF(cx - rx, cheekY - ry, cx + rx, cheekY + ry), blush);
        }
        Paint gold = new Paint(Paint.ANTI_ALIAS_FLAG);
        gold.setColor(0xFFF5C518);
        // For those bounds, the crown's base is at y 185, its three peaks reach y 110, it spans x
        // 150 to 250, and its two dips sit at y 155.
        float base = b[1] - fh * 0.05f, top = base - fh * 0.25f, l = b[0] + fw * 0.25f, r = b[2] - fw * 0.25f;
        Path crown = new Path();
        crown.moveTo(l, base);
        crown.lineTo(l, top);
        crown.lineTo(l + (r - l) / 4, base - fh * 0.1f);
        crown.lineTo((l + r) / 2, top);
        crown.lineTo(r - (r - l) / 4, base - fh * 0.1f);
        crown.lineTo(r, top);
        crown.lineTo(r, base);
        crown.close();
        canvas.drawPath(crown, gold);
        return out;
    }
}

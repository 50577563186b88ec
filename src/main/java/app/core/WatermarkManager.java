package app.core;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.smoother.slimming.eyelid.autobeauty.R;

/** The app's watermark (its name) and drawing it into a picture's bottom-right corner. */
public final class WatermarkManager {
    private static WatermarkManager instance;
    private final WatermarkInfo info;

    private WatermarkManager(Application app) {
        info = new WatermarkInfo(app.getString(R.string.app_name), 0xCCFFFFFF);
    }

    public static synchronized WatermarkManager getInstance(Application app) {
        if (instance == null) {
            instance = new WatermarkManager(app);
        }
        return instance;
    }

    public WatermarkInfo getInfo() {
        return info;
    }

    /** Draws the text into bitmap (which must be mutable), sized to a thirtieth of its width. */
    public static void applyWatermark(Bitmap bitmap, WatermarkInfo watermark) {
        if (!bitmap.isMutable()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(watermark.color);
        paint.setTextSize(Math.max(12f, bitmap.getWidth() / 30f));
        paint.setShadowLayer(2f, 1f, 1f, 0x80000000);
        float margin = paint.getTextSize() / 2;
        float x = bitmap.getWidth() - paint.measureText(watermark.text) - margin;
        new Canvas(bitmap).drawText(watermark.text, x, bitmap.getHeight() - margin, paint);
    }
}

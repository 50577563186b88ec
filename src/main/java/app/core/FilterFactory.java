/*
 * Process-wide singleton that decodes the camera watermark drawable into a FilterBean on first
 * request and returns that same bean afterwards. Both getters are synchronized, so concurrent
 * first calls make one factory and decode once.
 */
package app.core;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.smoother.slimming.eyelid.autobeauty.R;

/** Makes the overlays drawn on camera photos; the watermark is decoded once. */
public class FilterFactory {
    private static FilterFactory instance;
    public final Context context;
    public FilterBean watermark;

    private FilterFactory(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized FilterFactory getInstance(Context context) {
        if (instance == null) {
            instance = new FilterFactory(context);
        }
        return instance;
    }

    public synchronized FilterBean getWatermark() {
        if (watermark == null) {
            watermark = new FilterBean(BitmapFactory.decodeResource(context.getResources(), R.drawable.camera_watermark));
        }
        return watermark;
    }
}

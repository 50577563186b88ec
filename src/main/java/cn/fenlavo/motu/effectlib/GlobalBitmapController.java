package cn.fenlavo.motu.effectlib;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the beautified photo of a face effect screen and hands out the final image: a copy of it,
 * made off the main thread and delivered on it.
 */
public class GlobalBitmapController {
    public interface BitmapCallback {
        void onFinish(Bitmap bitmap);
    }

    public Bitmap beautyBitmap;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setBeautyBitmap(Bitmap bitmap) {
        beautyBitmap = bitmap;
    }

    /** The beautified photo: the makeup controller's render while it holds makeup, else the photo set. */
    public Bitmap getBeautyBitmap() {
        MakeupController makeup = MakeupController.getInstance();
        return makeup.isEmpty() ? beautyBitmap : makeup.getBeautyBitmap();
    }

    public void getFinalBitmapAsync(final BitmapCallback callback) {
        final Bitmap source = getBeautyBitmap();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = source == null ? null : source.copy(Bitmap.Config.ARGB_8888, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(result);
                    }
                });
            }
        }).start();
    }
}

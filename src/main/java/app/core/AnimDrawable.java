package app.core;

import android.graphics.Bitmap;

import com.airbnb.lottie.LottieDrawable;

/** The animation drawable that layers draw for: Lottie's drawable, with bitmaps looked up by asset id. */
public class AnimDrawable extends LottieDrawable {
    public Bitmap getBitmapForId(String id) {
        return getImageAsset(id);
    }
}

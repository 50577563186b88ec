package app.core;

import android.content.Context;
import android.graphics.Bitmap;

/** The face warp renderer's base layer: the photo over the whole viewport (an EffectRenderer). */
public class BaseRenderer extends EffectRenderer {
    public BaseRenderer(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        draw(bitmap);
    }
}

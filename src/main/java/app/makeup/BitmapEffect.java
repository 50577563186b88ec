/*
 * Copies the pixel array into a w×h ARGB_8888 bitmap, hands the bitmap to the shared
 * BitmapSingleton, then copies the bitmap back into the same array.
 */
package app.makeup;

import android.content.Context;
import android.graphics.Bitmap;

import effect.EffectBase;

import app.core.BitmapSingleton;
import app.core.EffectParams;

public class BitmapEffect  extends EffectBase {

	public BitmapEffect(EffectParams ep) {
		super(ep);
	}

	@Override
	public void apply(int[] color, int w, int h, Context ctx) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(color, 0, w, 0, 0, w, h);
        BitmapSingleton.getInstance().setBitmap(ctx, bitmap);
        // Reading back after setBitmap puts whatever the bitmap then holds into color, which needs
        // at least w*h entries.
        bitmap.getPixels(color, 0, w, 0, 0, w, h);
	}

}

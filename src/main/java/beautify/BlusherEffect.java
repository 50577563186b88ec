/*
 * Applies blush from one image, at basePath plus the params image path, onto the buffer in place
 * with a strength of intensity times the opacity ratio. Params of another type or a failed load
 * leave the buffer unchanged.
 */
package beautify;

import android.content.Context;

import app.core.EffectParams;
import app.core.ImageUtils;
import app.core.MakeupParams;
import app.makeup.FileEffectBase;

import cn.jingling.lib.makeup;

public class BlusherEffect extends FileEffectBase {

	public MakeupParams params = null;

	public BlusherEffect(String basePath, boolean onInternal, EffectParams ep) {
		super(basePath, onInternal, ep);
		if (effectParams instanceof MakeupParams) {
			params = (MakeupParams) effectParams;
		}
	}

	@Override
	public void apply(int[] dest, int width, int height, Context ctx) {
		if (params == null) {
			return;
		}
		String filePath = basePath + params.getImagePath();
		int[] wh = new int[2];
		// loadPixels writes the image's width and height into wh, and the blend below uses them.
		int[] pixels_sz = ImageUtils.loadPixels(ctx, filePath, onExternalStorage, wh);
		if (pixels_sz == null) {
			return;
		}
		makeup.makeupBlusher(dest, dest, width, height, pixels_sz, wh[0], wh[1], params.getIntensity() * params.getOpacity().getRatio());
	}

}

/*
 * Draws an eye-parts image, loaded from basePath plus the params image path, onto the buffer in
 * place with a strength of intensity times the opacity ratio.
 */
package app.makeup;

import android.content.Context;

import app.core.EffectParams;
import app.core.ImageUtils;
import app.core.MakeupParams;

import cn.jingling.lib.makeup;

public class EyePartsEffect extends FileEffectBase {

	public MakeupParams params = null;

	public EyePartsEffect(String basePath, boolean onInternal, EffectParams ep) {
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
		// loadPixels writes the loaded image's width and height into wh, and both are passed on
		// with its pixels.
		int[] wh = new int[2];
		int[] pixels_parts = ImageUtils.loadPixels(ctx, filePath, onExternalStorage, wh);
		// A failed load leaves the buffer unchanged.
		if (pixels_parts == null) return;
		
		makeup.makeupEyeParts(dest, dest, width, height, pixels_parts, wh[0], wh[1], params.getIntensity() * params.getOpacity().getRatio());
		
	}
}

/*
 * Applies eye shadow to the buffer in place using two images under basePath, a mask and a shadow.
 * The blend strength is intensity times the opacity ratio.
 */
package app.makeup;

import android.content.Context;

import app.core.EffectParams;
import app.core.ImageUtils;
import app.core.MakeupParams;

import cn.jingling.lib.makeup;

public class EyeShadowEffect extends FileEffectBase {

	public MakeupParams params = null;

	public EyeShadowEffect(String basePath, boolean onInternal, EffectParams ep) {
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
		String maskPath = basePath + params.getMaskPath();
		int[] wh = new int[2];
		int[] pixels_mask = ImageUtils.loadPixels(ctx, maskPath, onExternalStorage, wh);
		// If either image fails to load, the buffer stays unchanged.
		if (pixels_mask == null) return;
		String shadowPath = basePath + params.getShadowPath();
		// The same wh array is reused, so the size passed below is the shadow image's and is
		// applied to the mask pixels too.
		int[] pixels_shadow = ImageUtils.loadPixels(ctx, shadowPath, onExternalStorage, wh);
		if (pixels_shadow == null) return;
		
		makeup.makeupEyeShadow(dest, dest, width, height, pixels_mask, pixels_shadow, wh[0], wh[1], params.getIntensity() * params.getOpacity().getRatio());
	}
}

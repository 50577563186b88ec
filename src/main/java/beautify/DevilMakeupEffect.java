/*
 * Blends a makeup image from basePath plus the params image path into the buffer in place. Params
 * other than DevilMakeupParams, or a failed load, leave the buffer unchanged.
 */
package beautify;

import android.content.Context;

import app.core.DevilMakeupParams;
import app.core.EffectParams;
import app.core.ImageUtils;
import app.makeup.FileEffectBase;

import cn.jingling.lib.makeup;

public class DevilMakeupEffect extends FileEffectBase {

	public DevilMakeupParams params = null;

	public DevilMakeupEffect(String basePath, boolean onInternal, EffectParams ep) {
		super(basePath, onInternal, ep);
		if (effectParams instanceof DevilMakeupParams) {
			params = (DevilMakeupParams) effectParams;
		}
	}

	@Override
	public void apply(int[] dest, int width, int height, Context ctx) {
		if (params == null) {
			return;
		}
		String filePath = basePath + params.getImagePath();
		int[] wh = new int[2];
		int[] pixels_dem = ImageUtils.loadPixels(ctx, filePath, onExternalStorage, wh);
		if (pixels_dem == null) {
			return;
		}
		// The strength is the raw intensity; unlike the other makeup effects here, no opacity
		// ratio is applied.
		makeup.devilMakeup(dest, dest, width, height, pixels_dem, wh[0], wh[1], params.getIntensity());
	}

}

/*
 * Adjusts brightness of the buffer in place by the AdjustmentParams value. When the constructor
 * got params of another type, apply returns without change.
 */
package beautify;

import android.content.Context;

import app.core.AdjustmentParams;
import app.core.EffectParams;

import effect.EffectBase;

import cn.jingling.lib.makeup;

public class BrightnessEffect extends EffectBase {

	public AdjustmentParams params = null;
	
	public BrightnessEffect(EffectParams ep) {
		super(ep);
		if (effectParams instanceof AdjustmentParams) {
			params = (AdjustmentParams) effectParams;
		}
	}

	@Override
	public void apply(int[] img, int w, int h, Context ctx) {
		if (params == null) return;
		makeup.adjustBrightness(img, img, w, h, params.getValue());
	}

}

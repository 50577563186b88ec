/*
 * Maps the buffer's colors in place through a 3D lookup table file at basePath plus the params
 * file name. Without LutParams it does nothing.
 */
package app.makeup;

import android.content.Context;

import app.core.EffectParams;
import app.core.LutParams;

import cn.jingling.lib.filters.CMTProcessor;

public class LutEffect extends FileEffectBase {

	public LutParams params = null;
	
	public LutEffect(String basePath, boolean onInternal, EffectParams ep) {
		super(basePath, onInternal, ep);
		if (effectParams instanceof LutParams) {
			params = (LutParams) effectParams;
		}
	}

	@Override
	public void apply(int[] color, int w, int h, Context ctx) {
		if (params == null) return;
		String fileName = params.getFileName();
		String filePath = basePath + fileName;
		// The same array is source and destination, and the storage flag is not consulted here.
		CMTProcessor.a3dlutEffectModelFileFromSDCard(color, w, h, filePath, color);
	}

}

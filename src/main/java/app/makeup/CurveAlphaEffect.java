/*
 * Applies a curve texture file from basePath to the pixel buffer, weighted by the LutParams
 * opacity. It returns without change when the params are of another type or when the file is
 * missing.
 */
package app.makeup;

import android.content.Context;

import effect.TextureData;

import app.core.EffectParams;
import app.core.LutParams;

import cn.jingling.lib.filters.CMTProcessor;

import java.io.File;

public class CurveAlphaEffect extends FileEffectBase {

	public LutParams params = null;

	public CurveAlphaEffect(String basePath, boolean onInternal, EffectParams ep) {
		super(basePath, onInternal, ep);
		if (effectParams instanceof LutParams) {
			params = (LutParams) effectParams;
		}
	}

	@Override
	public void apply(int[] color, int w, int h, Context ctx) {
		if (params == null) {
			return;
		}
		String fileName = params.getFileName();
		String texFilePath = basePath + fileName;
		File tmpF = new File(texFilePath);
		if (!tmpF.exists() || !tmpF.isFile()) {
			return;
		}
		// TextureData gets the negated onExternalStorage flag and supplies the texture's own size,
		// which can differ from w×h.
		TextureData texData = new TextureData(ctx, !onExternalStorage, texFilePath);
		// Converts the 0..255 opacity to a 0..1 factor, e.g. 255 gives 1.0 and 51 gives 0.2.
		float alpha = params.getAlpha() / 255.0f;
		CMTProcessor.curveAlphaEffect(color, texData.getPixels(), texData.getWidth(), texData.getHeight(), w, h, alpha);
	}
}

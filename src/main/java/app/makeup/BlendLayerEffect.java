/*
 * Blends a texture image file over the pixel buffer in place. The blend type picks how the texture
 * is fitted, and the blend mode picks the blend formula. The texture is read from basePath plus
 * the params file name. If the params are not BlendParams or that file is absent, the buffer is
 * left unchanged. Depending on the mode, the opacity goes either to the texture loader or to the
 * blend call as a percent.
 */
package app.makeup;

import android.content.Context;

import effect.EffectImageLoader;

import cn.jingling.lib.filters.CMTProcessor;
import cn.jingling.lib.makeup;

import app.core.BlendParams;
import app.core.EffectParams;

import java.io.File;

public class BlendLayerEffect extends FileEffectBase {

	/**
	 * Null when the constructor received params of another type, in which case apply does nothing.
	 */
	public BlendParams params = null;
	
	public BlendLayerEffect(String basePath, boolean onInternal, EffectParams ep) {
		super(basePath, onInternal, ep);
		if (effectParams instanceof BlendParams) {
			params = (BlendParams) effectParams;
		}
	}

	@Override
	public void apply(int[] color, int w, int h, Context ctx) {
		if (params == null) return;
		String fileName = params.getFileName();
		String texFilePath = basePath + fileName;
		File tmpF = new File(texFilePath);
		if (!tmpF.exists() || !tmpF.isFile()) {
			return;
		}
		EffectImageLoader.Type uiLayerStyle = EffectImageLoader.Type.NORMAL;
		// Types 1, 2 and 3 select NORMAL, ROTATABLE and CROP; any other value keeps the NORMAL
		// default set above.
		int type = params.getBlendType();
		switch (type) {
            case 1:
                uiLayerStyle = EffectImageLoader.Type.NORMAL;
                break;
            case 2:
                uiLayerStyle = EffectImageLoader.Type.ROTATABLE;
                break;
            case 3:
                uiLayerStyle = EffectImageLoader.Type.CROP;
        }		
		
        // Scaled as 0..255. The expression 100 * alpha / 255 turns it into a percent, e.g. 128
        // gives 12800 / 255 = 50 after integer division, and 255 gives 100.
        int alpha = params.getAlpha();
       	int[] pixels1;
        // Most modes give the opacity to loadWithAlpha and then blend at full strength. Modes 3
        // and 11 load the texture without opacity and pass the percent to the blend. Mode 7 passes
        // -1 to the loader and the percent to the blend. Any unlisted mode leaves the buffer as it
        // was.
        switch (params.getBlendMode()) {
	        case 1:// 覆盖
	        	// The loader gets the negated onExternalStorage flag, unlike the
	        	// ImageUtils.loadPixels calls in sibling effects, which pass the flag as is.
	        	pixels1 = EffectImageLoader.loadWithAlpha(ctx, texFilePath, !onExternalStorage, w, h, uiLayerStyle, alpha);
	        	CMTProcessor.coverEffect(color, pixels1, w, h);
	            break;
	        case 3:// 叠加
	        	pixels1 = EffectImageLoader.load(ctx, texFilePath, !onExternalStorage, w, h, uiLayerStyle);
	        	// color is both the base and the output, so the result overwrites the input
	        	// buffer.
	        	makeup.overlayEffect(color, pixels1, color, w, h, 100 * alpha / 255);
	            break;
	        case 9:// 颜色加深
	        	pixels1 = EffectImageLoader.loadWithAlpha(ctx, texFilePath, !onExternalStorage, w, h, uiLayerStyle, alpha);
	            CMTProcessor.colorBurn(color, pixels1, w, h);
	            break;
	        case 8:// 线形减淡（添加）
	        	pixels1 = EffectImageLoader.loadWithAlpha(ctx, texFilePath, !onExternalStorage, w, h, uiLayerStyle, alpha);
	            CMTProcessor.linearDodgeEffect(color, pixels1, w, h);
	            break;
	        case 11://生动光
	        	pixels1 = EffectImageLoader.load(ctx, texFilePath, !onExternalStorage, w, h, uiLayerStyle);
	        	// As with overlay, color is passed as base and output, and the strength is the
	        	// 0..100 percent.
	        	CMTProcessor.vividEffect(color, pixels1, color, w, h, 100 * alpha / 255);
	        	break;
	        case 5:// 柔光
	        	pixels1 = EffectImageLoader.loadWithAlpha(ctx, texFilePath, !onExternalStorage, w, h, uiLayerStyle, alpha);
	            CMTProcessor.softlightEffect(color, pixels1, w, h);
	            break;
	        case 4:// 滤色
	        	pixels1 = EffectImageLoader.loadWithAlpha(ctx, texFilePath, !onExternalStorage, w, h, uiLayerStyle, alpha);
	            CMTProcessor.screenEffect(color, pixels1, w, h);
	            break;
	        case 2:// 正片叠底
	        	pixels1 = EffectImageLoader.loadWithAlpha(ctx, texFilePath, !onExternalStorage, w, h, uiLayerStyle, alpha);
	        	CMTProcessor.multiplyEffect(color, pixels1, w, h);
	        	break;
	        case 10:// 变暗
	        	pixels1 = EffectImageLoader.loadWithAlpha(ctx, texFilePath, !onExternalStorage, w, h, uiLayerStyle, alpha);
	            CMTProcessor.darken(color, pixels1, w, h);
	            break;
	        case 6:// 变亮
	        	pixels1 = EffectImageLoader.loadWithAlpha(ctx, texFilePath, !onExternalStorage, w, h, uiLayerStyle, alpha);
	            CMTProcessor.lightenEffect(color, pixels1, w, h);
	            break;    
	        case 7:// 线形加深
	        	pixels1 = EffectImageLoader.loadWithAlpha(ctx, texFilePath, !onExternalStorage, w, h, uiLayerStyle, -1);
	        	// The opacity is applied here as a percent, because the loader above was given -1
	        	// instead of alpha.
	        	CMTProcessor.linearBurn(color, pixels1, w, h, 100 * alpha / 255);
	            break;
	        default:
	            break;
        }
	}

}

/*
 * Blends a layer image file into a pixel array using the settings carried by an
 * ImageFiltersLayerParam. The layer path, loading type and blend code are read from the param. The
 * file is loaded at the target size through LayerUtils.LayerBitmapLoader, and one routine from
 * CMTProcessor or makeup combines it with the pixels. applyLayer returns nothing, so srcData is
 * the only array that carries a result back to the caller.
 */
package app.core;

import android.content.Context;

import cn.jingling.lib.filters.CMTProcessor;
import cn.jingling.lib.makeup;
import cn.fenlavo.motu.effectlib.BaseImageFiltersParam;
import cn.fenlavo.motu.effectlib.ImageFiltersLayerParam;

import java.io.File;

public class LayerEffectProcessor extends EffectFilter {
	public ImageFiltersLayerParam layerParam = null;
	
	public LayerEffectProcessor(String modelDir, boolean modelParam, BaseImageFiltersParam param) {
		super(modelDir, modelParam, param);
		// Only a layer param is kept. For any other param type, layerParam stays null and
		// applyLayer does nothing.
		if (this.param instanceof ImageFiltersLayerParam)
			layerParam = (ImageFiltersLayerParam)this.param;
	}
	
	public void applyLayer(int[] srcData, int w, int h, Context context) {
		if (layerParam == null)
			return;
		
		String layerPath = layerParam.getFilePath();
		// The inherited name is prefixed directly with no separator added, so any separator the
		// path needs must already be part of one of the two strings.
		layerPath = name + layerPath;
		File layerFile = new File(layerPath);
		// A missing file or a directory leaves srcData unchanged.
		if (!layerFile.exists() || !layerFile.isFile())
			return;
		
		int layerType = layerParam.getLayerType();
		int layerEffect = layerParam.getLayerEffect();
		LayerUtils.LayerBitmapLoader.Type type = LayerUtils.LayerBitmapLoader.Type.NORMAL;
		// Codes 1, 2 and 3 select normal, rotatable and crop loading; any other code keeps NORMAL.
		switch(layerType){
	    case 1:
	    	type = LayerUtils.LayerBitmapLoader.Type.NORMAL;
	    	break;
	    case 2:
	    	type = LayerUtils.LayerBitmapLoader.Type.ROTATABLE;
	    	break;
	    case 3:
	    	type = LayerUtils.LayerBitmapLoader.Type.CROP;
	    	break;
	    default:
	    	break;
		}
		int alpha = layerParam.getAlpha();
		// Alpha in 0..255 is rescaled to a percentage with integer division: 255 gives 100, and
		// 128 gives 50.
		int alpha100 = alpha * 100 / 255;
		// Blend codes are 1 cover, 2 multiply, 3 overlay, 4 screen, 5 soft light, 6 lighten, 7
		// linear burn, 8 linear dodge, 9 color burn, 10 darken and 11 vivid. Any other code leaves
		// the pixels as they were.
		switch(layerEffect) {
		case 2:
			int[] multilayerData = LayerUtils.LayerBitmapLoader.loadLayerWithAlpha(context, layerPath, !enabled, w, h, type, alpha);
			CMTProcessor.multiplyEffect(srcData, multilayerData, w, h);
			break;
		case 3:
			// The overlay and vivid cases load the layer without alpha and pass the percentage to
			// the blend, with srcData given as both the first and third argument.
			makeup.overlayEffect(srcData, LayerUtils.LayerBitmapLoader.loadLayer(context, layerPath, !enabled, w, h, type), srcData, w, h, alpha100);
			break;
		case 5:
			int[] softlightData = LayerUtils.LayerBitmapLoader.loadLayerWithAlpha(context, layerPath, !enabled, w, h, type, alpha);
			CMTProcessor.softlightEffect(srcData, softlightData, w, h);
			break;
		case 4:
			int[] screenData = LayerUtils.LayerBitmapLoader.loadLayerWithAlpha(context, layerPath, !enabled, w, h, type, alpha);
			CMTProcessor.screenEffect(srcData, screenData, w, h);
			break;
		case 7:
			// Linear burn loads with alpha -1 and applies opacity through the percentage argument.
			// The other loadLayerWithAlpha cases pass the raw alpha to the loader instead.
			int[] linearburnData = LayerUtils.LayerBitmapLoader.loadLayerWithAlpha(context, layerPath, !enabled, w, h, type, -1);
			CMTProcessor.linearBurn(srcData, linearburnData, w, h, alpha100);
			break;
		case 6:
			int[] lightenData = LayerUtils.LayerBitmapLoader.loadLayerWithAlpha(context, layerPath, !enabled, w, h, type, alpha);
			CMTProcessor.lightenEffect(srcData, lightenData, w, h);
			break;
		case 10:
			int[] darkenData = LayerUtils.LayerBitmapLoader.loadLayerWithAlpha(context, layerPath, !enabled, w, h, type, alpha);
			CMTProcessor.darken(srcData, darkenData, w, h);
			break;
		case 9:
			int[] colorburnData = LayerUtils.LayerBitmapLoader.loadLayerWithAlpha(context, layerPath, !enabled, w, h, type, alpha);
			CMTProcessor.colorBurn(srcData, colorburnData, w, h);
			break;
		case 8:
			int[] lineardodgeData = LayerUtils.LayerBitmapLoader.loadLayerWithAlpha(context, layerPath, !enabled, w, h, type, alpha);
			CMTProcessor.linearDodgeEffect(srcData, lineardodgeData, w, h);
			break;
		case 11:
            CMTProcessor.vividEffect(srcData, LayerUtils.LayerBitmapLoader.loadLayer(context, layerPath, !enabled, w, h, type), srcData, w, h, alpha * 100 / 255);
            break;
        case 1:
			int[] coverData = LayerUtils.LayerBitmapLoader.loadLayerWithAlpha(context, layerPath, !enabled, w, h, type, alpha);
			CMTProcessor.coverEffect(srcData, coverData, w, h);
			break;
		}
	}
}

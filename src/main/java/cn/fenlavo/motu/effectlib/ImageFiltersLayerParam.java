package cn.fenlavo.motu.effectlib;

/**
 * A layer picture blended over the image: its file, layout type (1 normal, 2 rotatable, 3 crop),
 * blend effect (1 cover ... 11 vivid light) and alpha 0..255.
 */
public class ImageFiltersLayerParam extends BaseImageFiltersParam {
    private final String filePath;
    private final int layerType;
    private final int layerEffect;
    private final int alpha;

    public ImageFiltersLayerParam(String filePath, int layerType, int layerEffect, int alpha) {
        this.filePath = filePath;
        this.layerType = layerType;
        this.layerEffect = layerEffect;
        this.alpha = alpha;
    }

    public String getFilePath() { return filePath; }
    public int getLayerType() { return layerType; }
    public int getLayerEffect() { return layerEffect; }
    public int getAlpha() { return alpha; }
}

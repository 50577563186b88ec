/*
 * Smooths a packed ARGB pixel buffer in place. It wraps the buffer in a new ARGB_8888 bitmap,
 * passes that bitmap to LiveSmoothManager, then copies the pixels back. pixelData must hold at
 * least width * height entries, row by row, with a stride of width.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;

import cn.fenlavo.motu.effectlib.BaseImageFiltersParam;
import cn.fenlavo.motu.effectlib.LiveSmoothManager;

/**
 * SmoothBeautyFilter - 自定义美颜磨皮效果
 * 使用LiveSmoothManager实现实时美颜处理
 */
public class SmoothBeautyFilter extends ImageFilter {

    /**
     * 构造函数
     * @param params 图像处理参数
     */
    public SmoothBeautyFilter(BaseImageFiltersParam params) {
        super(params);
    }

    @Override
    public void applySmoothing(int[] pixelData, int width, int height, Context context) {
        // 调用LiveSmoothManager进行实时美颜处理
        Bitmap sourceBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        sourceBitmap.setPixels(pixelData, 0, width, 0, 0, width, height);

        // 应用实时磨皮效果
        LiveSmoothManager.getInstance().applySmoothBitmap(context, sourceBitmap);

        // 传回像素数据
        sourceBitmap.getPixels(pixelData, 0, width, 0, 0, width, height);
    }
}

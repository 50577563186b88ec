/*
 * Draws a magnified preview: every visible layer bitmap from the editor controller, then sticker
 * and text bitmaps, are mapped into the main image's space, scaled and shifted onto this view. All
 * of this is clipped to the main image rectangle around the view centre. Drawing then adds an
 * optional mask path and a brush circle from the ZoomViewHolder. The public offset, scale and
 * margin fields must be set from outside, and setScreenControl must run before drawing. Any
 * exception is printed and ends that draw early.
 */
package com.torvavel.photoart.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.torvavel.photoart.image.ImageControl;

import app.core.CanvasOffset;
import app.core.ImageEditorController;
import app.core.Paint2;
import core.ZoomViewHolder;

/**
 * 可以裁剪形状的ImageView
 *
 */
public class ShapeImageView extends ImageView {
    
    /**
     * White stroke, 4 pixels wide, that outlines the brush circle.
     */
    public Paint2 strokePaint;
    
    /**
     * Solid fill painted under the white outline of the brush circle.
     */
    public Paint2 fillPaint;
    
    // 装载了所有图层的控制器
    public ImageEditorController screenControl;
    
    /**
     * While null, onDraw skips both the mask path and the brush circle.
     */
    public ZoomViewHolder zoomViewHolder = null;
    
    /**
     * Added to layer coordinates before scaling, and to the main image origin when the clip
     * rectangle is computed.
     */
    public int offsetX;
    public int offsetY;

    public int imageWidth;
    public int imageHeight;

    /**
     * Factor applied to every layer, sticker and text bitmap after its own matrix and the inverse
     * main matrix.
     */
    public float scale;
    
    /**
     * Pixels added on both axes after scaling.
     */
    public int margin;
    
    /**
     * After the 1.5 scale the mask is shifted by minus this point, so this mask point lands at the
     * view centre.
     */
    public CanvasOffset shapeOffset;
    
    /**
     * Inverse of the main image matrix, recomputed only when there is at least one layer;
     * otherwise it keeps its last value, the identity before any such pass.
     */
    public Matrix baseMatrix;
    /**
     * Scratch matrix, reset and rebuilt for each bitmap drawn.
     */
    public Matrix drawMatrix;
    public Paint2 bitmapPaint;

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint2();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setARGB(255, 255, 255, 255);
        strokePaint.setStrokeWidth(4);
        fillPaint = new Paint2();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setARGB(255, 174, 91, 208);
        baseMatrix = new Matrix();
        drawMatrix = new Matrix();
        bitmapPaint = new Paint2();
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // The main image's display bitmap size sets the clip rectangle below; a null
            // controller or bitmap throws here and the catch skips the rest of this draw.
            imageWidth = screenControl.getMainImage().getDisplayBitmap().getWidth();
            imageHeight = screenControl.getMainImage().getDisplayBitmap().getHeight();

            ImageControl control = null;
            Matrix matrix = null;
            float[] values = new float[9];
            
            if (screenControl.getControls() != null
                    && screenControl.getControls().size() > 0) {
                int size = screenControl.getControls().size();

                baseMatrix.reset();
                int saveC = canvas.getSaveCount();
                // 把canvas恢复成最原始的状态
                canvas.restoreToCount(saveC);
                // 将主图层的matrix进行反转
                screenControl.getMainImage().getMatrix().invert(baseMatrix);
                // Layers draw in list order, so later entries paint over earlier ones; layers
                // whose image view is not VISIBLE are skipped.
                for (int i = 0; i < size; i++) {
                    control = screenControl.getControls().get(i);
                    if (control.getImageView().getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    final int alpha = control.getAlpha();
                    // This alpha stays on bitmapPaint, so the sticker and text bitmaps below use
                    // the alpha of the last visible layer drawn.
                    bitmapPaint.setAlpha(alpha);
                    
                    matrix = control.getMatrix();
                    values = new float[9];
                    matrix.getValues(values);
                    drawMatrix.reset();
                    // Copying through the values array gives drawMatrix the layer matrix without
                    // changing the layer's own matrix object.
                    drawMatrix.setValues(values);
                    
                    // Applying the inverse main matrix after the layer matrix expresses the layer
                    // relative to the main image.
                    drawMatrix.postConcat(baseMatrix);
                    drawMatrix.getValues(values);
                    int sc = (int) (values[0] * 100);
                    // The shifts by the negated translation and by sc are added back in the last
                    // translate, so apart from truncating that sum to int a point q ends at
                    // q*scale + offset*scale + margin; with scale 2, offsetX 5 and margin 10, x 30
                    // ends at 80.
                    drawMatrix.postTranslate(-values[2], -values[5]);
                    // 层处于原始状态下的偏移量
                    drawMatrix.postTranslate(-sc, -sc);
                    // 将绘制的canvas进行缩放
                    drawMatrix.postScale(this.scale, this.scale);
                    // 将canvas平移回View的中心
                    drawMatrix.postTranslate(
                            (int) ((sc + values[2] + offsetX) * this.scale + margin),
                            (int) ((sc + values[5] + offsetY) * this.scale + margin));
                    
                    // 绘制特效图层
                    canvas.drawBitmap(control.getDisplayBitmap(), drawMatrix, bitmapPaint);
                }
            }
            
            // values now holds the main image matrix, and 1.5 times its x scale sizes the clip
            // rectangle.
            screenControl.getMainImage().getMatrix().getValues(values);
            float scale = 1.5f * values[0];

            // With a 300 pixel wide view, a main scale of 1, offsetX -100 and imageWidth 200, the
            // clip spans x 0 to 300; getWidth()/2 is integer division.
            float startX = getWidth()/2 + scale * offsetX;
            float endX = getWidth()/2 + scale * (offsetX + imageWidth);
            float startY = getHeight()/2 + scale * offsetY;
            float endY = getHeight()/2 + scale * (offsetY + imageHeight);
            
            // Everything up to restoreToCount(saveC) is clipped, including the mask, sticker, text
            // and brush circle.
            int saveC = canvas.save();
            // 裁剪画布
            canvas.clipRect(startX, startY, endX, endY);
            if (zoomViewHolder != null && zoomViewHolder.isMaskEnabled()) {
                Path clipMask = zoomViewHolder.getClipMask();
                Paint2 clipMaskPaint = zoomViewHolder.getClipMaskPaint();
                zoomViewHolder.getBuffer();
                
                // 获取画布保存画布当前的saveCount
                int saveCount = canvas.save();
                // Move to the centre, scale by 1.5, then subtract shapeOffset, so mask coordinates
                // share the magnification used for the clip.
                canvas.translate(getWidth()/2, getHeight()/2);
                // 将画布放大1.5倍
                canvas.scale(1.5f, 1.5f);
                canvas.translate(-shapeOffset.x,
                        -shapeOffset.y);
                if (clipMask != null) {
                    canvas.drawPath(clipMask, clipMaskPaint);
                }
                // 恢复画布
                canvas.restoreToCount(saveCount);
            }
            
            // 绘制贴纸
            if (screenControl != null && screenControl.overlayView != null) {
                // Stickers use only the inverse main matrix, with no layer matrix, then the same
                // scale, offset and margin steps as the layers.
                drawMatrix.reset();
                drawMatrix.postConcat(baseMatrix);
                drawMatrix.getValues(values);
                int sc = (int) (values[0] * 100);
                drawMatrix.postTranslate(-values[2], -values[5]);
                // 层处于原始状态下的偏移量
                drawMatrix.postTranslate(-sc, -sc);
                // 将绘制的canvas进行缩放
                drawMatrix.postScale(this.scale, this.scale);
                // 将canvas平移回View的中心
                drawMatrix.postTranslate(
                        (int) ((sc + values[2] + offsetX) * this.scale + margin),
                        (int) ((sc + values[5] + offsetY) * this.scale + margin));
                
                canvas.drawBitmap(screenControl.overlayView.bitmap, drawMatrix, bitmapPaint);
            }
            
            // 绘制文字
            if (screenControl != null && screenControl.drawView != null) {
                // Text follows the same transform as stickers and draws after them, so it sits on
                // top.
                drawMatrix.reset();
                drawMatrix.postConcat(baseMatrix);
                drawMatrix.getValues(values);
                int sc = (int) (values[0] * 100);
                drawMatrix.postTranslate(-values[2], -values[5]);
                // 层处于原始状态下的偏移量
                drawMatrix.postTranslate(-sc, -sc);
                // 将绘制的canvas进行缩放
                drawMatrix.postScale(this.scale, this.scale);
                // 将canvas平移回View的中心
                drawMatrix.postTranslate(
                        (int) ((sc + values[2] + offsetX) * this.scale + margin),
                        (int) ((sc + values[5] + offsetY) * this.scale + margin));
                
                canvas.drawBitmap(screenControl.drawView.bitmap, drawMatrix, bitmapPaint);
            }

            if (zoomViewHolder != null && zoomViewHolder.isBrushEnabled()) {
                // 绘制画笔选区
                int shapeR = zoomViewHolder.getBrushRadius();
                int centerX = getWidth() / 2;
                int centerY = getHeight() / 2;
                // The fill is drawn before the stroke so the white outline stays visible; the
                // radius is 1.5 times the brush radius to match the magnification.
                canvas.drawCircle(centerX, centerY,
                        1.5f * shapeR, fillPaint);
                canvas.drawCircle(centerX, centerY,
                        1.5f * shapeR, strokePaint);
            }
            // 恢复画布，撤销画布的裁剪效果
            canvas.restoreToCount(saveC);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 
     * @Describe 设置主控制器
     */ 
    public void setScreenControl(ImageEditorController screenControl) {
        this.screenControl = screenControl;
    }

    /** 
     * @Describe 设置ZoomView的控制，为ZoomView绘制形状和遮罩
     */ 
    public void setZoomViewHolder(ZoomViewHolder zoomViewHolder) {
        this.zoomViewHolder = zoomViewHolder;
    }
    
}

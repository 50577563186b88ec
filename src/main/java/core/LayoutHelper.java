package core;

import android.graphics.Rect;
import android.graphics.RectF;

import app.makeup.ScreenUtil;

/** Screen, bar and preview geometry of the camera page. */
public class LayoutHelper {
    public final boolean portrait;
    public int topBarHeight;
    public int bottomBarHeight;
    public int cameraPreviewWidth;
    public int cameraPreviewHeight;
    public final Rect previewRect = new Rect();
    public final RectF touchArea = new RectF();

    public LayoutHelper(boolean portrait) {
        this.portrait = portrait;
    }

    public int getScreenWidth() {
        return ScreenUtil.screenWidth;
    }

    public int getScreenHeight() {
        return ScreenUtil.screenHeight;
    }

    public void setBarHeights(int top, int bottom) {
        topBarHeight = top;
        bottomBarHeight = bottom;
    }

    public int getTopMargin() {
        return topBarHeight;
    }

    public int getBottomBarHeight() {
        return bottomBarHeight;
    }

    /** The camera's preview size, as the driver reports it (landscape). */
    public void setPreviewSize(int width, int height) {
        cameraPreviewWidth = width;
        cameraPreviewHeight = height;
    }

    /** Long side over short side of the preview; 4:3 until a size is known. */
    public double getAspectRatio() {
        if (cameraPreviewWidth == 0 || cameraPreviewHeight == 0) {
            return 4.0 / 3.0;
        }
        return (double) Math.max(cameraPreviewWidth, cameraPreviewHeight)
                / Math.min(cameraPreviewWidth, cameraPreviewHeight);
    }

    public void setPreviewLayout(Rect rect) {
        previewRect.set(rect);
    }

    public int getPreviewTop() {
        return previewRect.top;
    }

    public int getPreviewWidth() {
        return previewRect.width();
    }

    public int getPreviewHeight() {
        return previewRect.height();
    }

    public int getGridTop() {
        return 0;
    }

    /** The preview runs under the bars when it doesn't fit between them. */
    public boolean isFullScreen() {
        return previewRect.height() + topBarHeight + bottomBarHeight > getScreenHeight();
    }

    public void setTouchArea(float left, float top, float right, float bottom) {
        touchArea.set(left, top, right, bottom);
    }

    public boolean isInTouchArea(float x, float y) {
        return touchArea.contains(x, y);
    }
}

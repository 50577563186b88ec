package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.airbnb.lottie.model.layer.Layer;

import java.lang.reflect.Method;

/**
 * One layer of an animation: its model and drawable, and the matrix it is drawn with. A plain
 * stand-in for the animation engine's layer base (no masks, mattes or transforms).
 */
public abstract class BaseLayer {
    public final AnimDrawable lottieDrawable;
    public final Layer layerModel;
    public final Matrix boundsMatrix = new Matrix();

    public BaseLayer(AnimDrawable drawable, Layer layer) {
        this.lottieDrawable = drawable;
        this.layerModel = layer;
    }

    /** The image asset id of the layer model, or null when it has none. */
    public String getRefId() {
        try {
            Method method = Layer.class.getDeclaredMethod("getRefId");
            method.setAccessible(true);
            return (String) method.invoke(layerModel);
        } catch (Exception e) {
            return null;
        }
    }

    public void getBounds(RectF rectF, Matrix matrix, boolean applyParents) {
        rectF.set(0f, 0f, 0f, 0f);
        boundsMatrix.set(matrix);
    }

    public <T> void addValueCallback(T property, ValueCallback<T> callback) {
    }

    public void draw(Canvas canvas, Matrix parentMatrix, int alpha) {
        drawLayer(canvas, parentMatrix, alpha);
    }

    public abstract void drawLayer(Canvas canvas, Matrix matrix, int alpha);
}

package app.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.torvavel.photoart.image.ImageControl;

/**
 * A sticker placed over the main image. Unless the caller brings its own matrix, it starts centred
 * on the canvas at a third of the canvas width.
 */
public class ImageSticker extends ImageControl {
    public final ImageView imageView;

    public ImageSticker(ImageView imageView, Bitmap bitmap, ImageEditorController callback, boolean customMatrix) {
        super(imageView, bitmap, ImageEditorController.viewWidth, ImageEditorController.viewHeight, callback);
        this.imageView = imageView;
        if (!customMatrix && bitmap.getWidth() > 0) {
            float scale = ImageEditorController.viewWidth / 3f / bitmap.getWidth();
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            m.postTranslate((ImageEditorController.viewWidth - bitmap.getWidth() * scale) / 2f,
                    (ImageEditorController.viewHeight - bitmap.getHeight() * scale) / 2f);
            setMatrix(m);
        }
    }
}

/*
 * Keeps an optional listener, and addMaterial passes it a picked material's icon and package and
 * returns the view that the listener creates.
 */
package core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import image.GroundImageView;

/** A menu of materials: a picked material (with its icon) goes to the adding listener. */
public class MaterialLayout extends LinearLayout {
    public interface OnAddingListener {
        GroundImageView onAdding(Bitmap icon, Object materialPackage);
    }

    /**
     * Null until set.
     */
    protected OnAddingListener onAddingListener;

    public MaterialLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAddingListener(OnAddingListener listener) {
        onAddingListener = listener;
    }

    public GroundImageView addMaterial(Bitmap icon, Object materialPackage) {
        // With no listener set, nothing is added and null is returned.
        return onAddingListener == null ? null : onAddingListener.onAdding(icon, materialPackage);
    }
}

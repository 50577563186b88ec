package app.core;

import android.content.Context;

/** The overlay of a wide face, warped on its original shape. */
public class ModernOverlay extends Overlay {
    public ModernOverlay(Context context, LandmarkSet face) {
        super(context, face);
    }
}

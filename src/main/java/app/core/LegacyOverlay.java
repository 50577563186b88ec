package app.core;

import android.content.Context;

/** The overlay of a face warped on its adjusted shape (faces that are not wide). */
public class LegacyOverlay extends Overlay {
    public LegacyOverlay(Context context, LandmarkSet face) {
        super(context, face);
    }
}

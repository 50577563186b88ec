package app.core;

import android.content.Context;
import android.graphics.Bitmap;

/** The warper of wide faces, toward the reference shape of their landmark model. */
public class ModernWarper extends Warper {
    public ModernWarper(Context context, LandmarkSet face, Bitmap bitmap) {
        super(context, face, bitmap);
    }
}

package app.core;

import android.content.Context;
import android.graphics.Bitmap;

/** The warper of faces that are not wide (their mouth rebuilt around the nose). */
public class LegacyWarper extends Warper {
    public LegacyWarper(Context context, LandmarkSet face, Bitmap bitmap) {
        super(context, face, bitmap);
    }
}

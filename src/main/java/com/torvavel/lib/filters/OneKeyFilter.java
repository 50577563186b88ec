package com.torvavel.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;

/** A one-key photo filter: apply() changes the pixels of a mutable bitmap in place. */
public abstract class OneKeyFilter {

    public abstract void apply(Context context, Bitmap bitmap);

    /** Whether the editor keeps the filtered result in its disk cache. */
    public boolean isCache() {
        return false;
    }

    /** Blend of the filtered image over the original, 0-100. */
    public int getDefaultAlpha() {
        return 100;
    }
}

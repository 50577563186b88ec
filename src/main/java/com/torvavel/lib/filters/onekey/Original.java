package com.torvavel.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import com.torvavel.lib.filters.OneKeyFilter;

/** The "original" entry of the filter menus: leaves the image as it is. */
public class Original extends OneKeyFilter {
    @Override
    public void apply(Context context, Bitmap bitmap) {
    }
}

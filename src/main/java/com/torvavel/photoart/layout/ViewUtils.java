package com.torvavel.photoart.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** View helpers of the editor menus. */
public class ViewUtils {

    public static class ViewRecycler {
        /** Frees the drawing caches held by a menu's view tree. */
        public static void recycle(Context context, View view) {
            if (view == null) {
                return;
            }
            view.destroyDrawingCache();
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    recycle(context, group.getChildAt(i));
                }
            }
        }
    }
}

/*
 * Forwards the filter pipeline's layer-loading calls to effect.EffectImageLoader, translating its
 * own load type by enum name.
 */
package app.core;

import android.content.Context;

import effect.EffectImageLoader;

/**
 * Layer loading of the filter pipeline, joined to effect.EffectImageLoader.
 */
public class LayerUtils {

    public static class LayerBitmapLoader {
        /**
         * Each name must also exist in EffectImageLoader.Type, since valueOf(type.name()) throws
         * IllegalArgumentException for any name that loader lacks.
         */
        public enum Type { NORMAL, ROTATABLE, CROP }

        public static int[] loadLayer(Context context, String path, boolean isAsset, int w, int h, Type type) {
            return EffectImageLoader.load(context, path, isAsset, w, h, EffectImageLoader.Type.valueOf(type.name()));
        }

        public static int[] loadLayerWithAlpha(Context context, String path, boolean isAsset, int w, int h, Type type, int alpha) {
            // Same as loadLayer, with alpha passed through unchanged.
            return EffectImageLoader.loadWithAlpha(context, path, isAsset, w, h, EffectImageLoader.Type.valueOf(type.name()), alpha);
        }
    }
}

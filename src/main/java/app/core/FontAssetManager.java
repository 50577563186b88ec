/*
 * Resolves font family names to Typeface objects for Lottie text, using two caches: one by family
 * and one by family and style. loadTypeface checks the pair cache, then takes the base face from
 * getTypeface and derives the bold or italic variant with applyStyle. getTypeface tries the
 * delegate's fetchFont, then the delegate's getFontPath, then the asset path
 * fonts/<family><extension>. Assets are read through the AssetManager of the view that owns the
 * drawable callback.
 */
package app.core;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.model.MutablePair;

import java.util.HashMap;
import java.util.Map;

public class FontAssetManager {
    /**
     * loadTypeface sets this one pair to (family, style) before each cache lookup.
     */
    public final MutablePair<String> familyKey = new MutablePair<>();
    public final Map<MutablePair<String>, Typeface> typefaceCacheByKey = new HashMap();
    public final Map<String, Typeface> typefaceCache = new HashMap();
    public final AssetManager assets;
    public String fontExtension = ".ttf";

    public FontAssetDelegate delegate;

    /**
     * Only a View callback supplies an AssetManager; for any other callback, assets stays null and
     * a warning is logged.
     */
    public FontAssetManager(Drawable.Callback callback, FontAssetDelegate delegate) {
        if (callback instanceof View) {
            this.assets = ((View) callback).getContext().getAssets();
        } else {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
            this.assets = null;
        }
    }

    public void setDelegate(FontAssetDelegate delegate) {
        // The given delegate is ignored.
    }

    /**
     * Lookup order is cache, fetchFont, getFontPath, default asset path. With no delegate, family
     * "Roboto" loads "fonts/Roboto.ttf". Whatever face is found is cached under the family name
     * alone, whatever the style.
     */
    public final Typeface getTypeface(String fontFamily) {
        Typeface typeface;
        typeface = this.typefaceCache.get(fontFamily);
        if (typeface != null) {
            return typeface;
        }
        FontAssetDelegate fontDelegate = this.delegate;
        if (fontDelegate != null) {
            typeface = fontDelegate.fetchFont(fontFamily);
        }
        // The path is asked for only when fetchFont returned null.
        if (fontDelegate != null && typeface == null) {
            String path = fontDelegate.getFontPath(fontFamily);
            if (path != null) {
                typeface = Typeface.createFromAsset(this.assets, path);
            }
        }
        if (typeface == null) {
            // fontExtension defaults to ".ttf"; changing it affects only families that are not
            // cached yet.
            typeface = Typeface.createFromAsset(this.assets, "fonts/" + fontFamily + this.fontExtension);
        }
        this.typefaceCache.put(fontFamily, typeface);
        return typeface;
    }

    /**
     * A cache miss builds the styled face from the family's base face, so a family loaded in
     * several styles is read from its asset only once.
     */
    public Typeface loadTypeface(String fontFamily, String style) {
        this.familyKey.set(fontFamily, style);
        Typeface typeface = this.typefaceCacheByKey.get(this.familyKey);
        if (typeface != null) {
            return typeface;
        }

        typeface = applyStyle(getTypeface(fontFamily), style);
        this.typefaceCacheByKey.put(this.familyKey, typeface);
        return typeface;
    }

    /**
     * Maps the style text to the Typeface constants NORMAL 0, BOLD 1, ITALIC 2 and BOLD_ITALIC 3;
     * "Bold Italic" gives 3. Matching is case-sensitive, so "bold" stays 0. When the face already
     * has that style, it is returned unchanged.
     */
    public final Typeface applyStyle(Typeface typeface, String style) {
        int i;
        boolean zContains = style.contains("Italic");
        boolean zContains2 = style.contains("Bold");
        if (zContains && zContains2) {
            i = 3;
        } else if (zContains) {
            i = 2;
        } else {
            i = zContains2 ? 1 : 0;
        }
        if (typeface.getStyle() == i) {
            return typeface;
        }
        return Typeface.create(typeface, i);
    }

}

package app.core;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks and fades the banner pages beside the current one: a page one step away is drawn at
 * minScale and minAlpha, the current page at full size and opacity.
 */
public class BannerPageTransformer implements ViewPager.PageTransformer {
    public final Context context;
    public final float minScale;
    public final float minAlpha;

    public BannerPageTransformer(Context context, float minScale, float minAlpha) {
        this.context = context;
        this.minScale = minScale;
        this.minAlpha = minAlpha;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - minScale) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - minAlpha) * distance);
    }
}

/*
 * Shows a banner carousel whose pages are a fixed fraction of the screen width, with neighbouring
 * pages visible at the sides. The constructor reads style attributes and then calls initBanner,
 * which derives page size and padding, adds the optional transformer and a page listener. Each
 * page selection re-arms a delayed step that advances one page.
 */
package com.torvavel.photoart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.BannerPageTransformer;
import app.core.DisplayUtils;
import com.bumptech.glide.request.RequestOptions;
import app.core.Styleable;

public class SCBannerViewPager extends ViewPager {

    /**
     * Gap between pages in pixels, also used as left padding so the first page starts this far in.
     */
    public int pageMargin;

    public boolean pageTransformEnabled;
    public float transformMinScale;
    public float transformMinAlpha;

    public float widthRatio;
    public float heightRatio;

    public int pageWidth;
    public int pageHeight;

    public int autoScrollInterval;
    /**
     * Created on first scheduling and then reused, so removeCallbacks can cancel the pending step.
     */
    public Runnable autoScrollRunnable;

    public RequestOptions requestBuilder;
    public Context context;

    public SCBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.SCBannerViewPager);
        pageTransformEnabled = ta.getBoolean(2, true);
        widthRatio = ta.getFloat(5, 0.8611111F);
        heightRatio = ta.getFloat(9, 0.52666664F);
        transformMinScale = ta.getFloat(7, 0.0f);
        transformMinAlpha = ta.getFloat(6, 0.0f);
        autoScrollInterval = ta.getInteger(1, 3000);
        pageMargin = getResources().getDimensionPixelSize(R.dimen.rs_scvp_padding_left);
        initBanner(context);
    }

    public void initBanner(Context context) {
        // Page height follows page width, not the view's measured size: a 1000 px screen with
        // ratios 0.8 and 0.5 gives 800 by 400 pages.
        pageWidth = (int) (DisplayUtils.getScreenWidth(context) * widthRatio);
        pageHeight = (int) (pageWidth * heightRatio);
        if (pageTransformEnabled) {
            setPageTransformer(false, new BannerPageTransformer(context, transformMinScale, transformMinAlpha));
        }

        requestBuilder = RequestOptions
                .bitmapTransform(new RoundedCorners(context.getResources().getDimensionPixelOffset(R.dimen.rs_store_center_banner_conner)))
                .placeholder(R.drawable.rs_store_banner_default);
        requestBuilder.error(R.drawable.rs_store_banner_default);

        // Without this the padded strips would clip the neighbouring pages instead of drawing
        // them.
        setClipToPadding(false);
        // Right padding leaves room for the next page to peek in
        int translationX = (DisplayUtils.getScreenWidth(context) - pageWidth) / 2;
        // The two paddings add up to screenWidth - pageWidth, so on a full-width view each page is
        // pageWidth wide: 1000, 800 and a 30 px margin give 30 left and 170 right.
        setPadding(pageMargin, 0, translationX * 2 - pageMargin, 0);
        setPageMargin(pageMargin);

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Manual swipes land here too, so the countdown restarts on every selection.
                scheduleNextPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void scheduleNextPage() {
        if (autoScrollRunnable != null) {
            // Cancelling first keeps a single pending step, since run reaches here both through
            // onPageSelected and by calling this directly.
            removeCallbacks(autoScrollRunnable);
        }
        if (autoScrollRunnable == null) {
            autoScrollRunnable = new Runnable() {
                @Override
                public void run() {
                    setCurrentItem(getCurrentItem() + 1, true);
                    scheduleNextPage();
                }
            };
        }
        postDelayed(autoScrollRunnable, autoScrollInterval);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Only the layout params change here; the size measured in this pass is left as it was.
        layoutParams.height = pageHeight;
    }

}

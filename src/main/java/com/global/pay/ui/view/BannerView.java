/*
 * Custom layout that hosts a ViewPager, a row of indicator views and an auto-play setting. A
 * page-change listener registered at construction keeps the selected indicator in step with the
 * pager. The same listener pauses auto-play while the user drags and re-posts the auto-play
 * runnable once the drag settles, if auto-play is on. The auto-play flag, the interval and the
 * indicator row height can be changed through setters.
 */
package com.global.pay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.BannerBinding;

public final class BannerView extends ConstraintLayout
{
    public BannerBinding binding;
    public BannerAdapter<?, ?> adapter;
    /**
     * The indicator child currently marked selected; it is null before any selection or when the
     * selected index has no matching child.
     */
    public View currentIndicator;
    public int currentPosition;
    public final Runnable autoPlayRunnable;
    public int autoPlayInterval = DEFAULT_AUTO_PLAY_INTERVALS;
    public boolean autoPlay = true;
    /**
     * Set when a drag starts and cleared at the next idle state, so only user-driven scrolls
     * re-arm auto-play.
     */
    public boolean userScrolling;

    public BannerView(Context context, AttributeSet attr)
    {
        super(context, attr);
        binding = BannerBinding.inflate(LayoutInflater.from(context), this);
        // The listener reads autoPlayRunnable only when pager events fire, so the runnable can be
        // assigned after registration.
        initPager();
        // -1 means no page has been selected yet; onPageSelected overwrites it with the pager's position.
        currentPosition = -1;
        autoPlayRunnable = new Runnable() {
            @Override
            public void run() {
                BannerAdapter<?, ?> current = adapter;
                if (current != null) {
                    current.getCount();
                    // getCount() always throws, so this point is never reached
                    throw null;
                }
            }
        };
    }

    public final void initPager() {
        binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int pos, float posOffset, int posOffsetPixel) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging cancels any pending auto-play post, so the pager is not moved under the
                // user's finger.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    userScrolling = true;
                    removeCallbacks(autoPlayRunnable);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Going idle without a preceding drag does nothing; after a drag, the runnable
                    // is posted once with the current interval, 3000 ms by default.
                    if (userScrolling) {
                        if (autoPlay) {
                            postDelayed(autoPlayRunnable, autoPlayInterval);
                        }
                        userScrolling = false;
                    }
                }
            }

            @Override
            public void onPageSelected(int pos) {
                currentPosition = pos;
                if (currentIndicator != null) {
                    currentIndicator.setSelected(false);
                }
                // getChildAt returns null for an index outside the indicator row, e.g. pos 5 with
                // 3 indicators, which leaves no indicator selected.
                currentIndicator = binding.indicators.getChildAt(pos);
                if (currentIndicator != null) {
                    currentIndicator.setSelected(true);
                }
            }
        });
    }

    public final boolean getAutoPlay() {
        return autoPlay;
    }

    public final int getPlayInterval() {
        return autoPlayInterval;
    }

    public static final class BannerAdapter<DisplayView extends View, Data> extends PagerAdapter {
        @Override
        public int getCount() {
            throw null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view serves as its own key object, so a view matches only the identical
            // object.
            return view == object;
        }
    }

    public final void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public final void setIndicatorViewHeight(int height) {
        ViewGroup.LayoutParams layoutParams = binding.indicators.getLayoutParams();
        // The height is written into the existing params only; when the indicator row has no
        // params yet, the call has no effect.
        if (layoutParams != null) {
            layoutParams.height = height;
        }
    }

    public final void setPlayInterval(int interval) {
        // The interval is in milliseconds for postDelayed and is read each time the runnable is
        // posted, so a change applies from the next post.
        autoPlayInterval = interval;
    }

    private static final int DEFAULT_AUTO_PLAY_INTERVALS = 3000;
}

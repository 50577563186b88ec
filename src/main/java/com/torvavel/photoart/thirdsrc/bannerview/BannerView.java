/*
 * A RelativeLayout that hosts a banner pager and a circle indicator and auto-advances the pager
 * through a handler message while the user is not dragging. Page-change events reach this view
 * through the indicator: selecting a page re-arms the five-second timer, and any non-idle scroll
 * state cancels it. The end of a drag either re-arms the timer or, at the first or last page,
 * reports to a ScrollBoundsListener. The adapter must be supplied through setAdapter after
 * construction, before scheduling or scroll callbacks run, because they read it directly.
 */
package com.torvavel.photoart.thirdsrc.bannerview;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.util.ActivityUtils;

import com.torvavel.photoart.thirdsrc.viewpagerindicator.CirclePageIndicator;
import com.smoother.slimming.eyelid.autobeauty.R;

import app.widget.SafeHandler;
import app.widget.MessageTarget;

import app.core.BannerAdapter;

public class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, MessageTarget {

    public Context context = null;
    public BannerViewPager viewPager = null;
    public BannerAdapter adapter = null;
    public CirclePageIndicator indicator = null;

    public String indicatorFormat;
    public String indicatorPrefix;

    public interface ScrollBoundsListener {
        void next();

        void back();
    }

    public ScrollBoundsListener scrollListener;
    public boolean statisticEnabled;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {

    }

    @Override
    public boolean isActive() {
        // Reports active only while attached to a parent view.
        return getParent() != null;
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        int width = this.getResources().getDimensionPixelSize(R.dimen.banner_width);
        int height = this.getResources().getDimensionPixelSize(R.dimen.banner_height);
        setup(context, width, height);
    }

    public void setup(Context context, int width, int height) {
        this.context = context;
        // The context must be an Activity; any other context fails this cast.
        Activity activity = (Activity) context;
        ActivityUtils.init(activity);
        inflateLayout(width, height);
    }

    public void inflateLayout(int width, int height) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.banner_view_layout, this, true);

        viewPager = root.findViewById(R.id.viewpager);
        // During construction the adapter field is still null at this point; setAdapter installs
        // the real one later.
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);

        indicator = root.findViewById(R.id.indicator);
        // Page events are routed through the indicator, which is how this view receives
        // onPageSelected and scroll-state callbacks.
        indicator.setOnPageChangeListener(this);
        indicator.setSnap(true);
    }

    public BannerViewPager getBannerViewPager() {
        return viewPager;
    }

    public boolean autoScrollEnabled = true;
    /**
     * Bound to this view as its MessageTarget; what 1 is the only message used, and it advances
     * one page.
     */
    public SafeHandler.WeakHandler autoScrollHandler = new SafeHandler(this).getHandler();

    public void scheduleAutoScroll() {
        if (!autoScrollEnabled) {
            return;
        }
        // Dropping any pending message first keeps at most one advance queued, so repeated calls
        // restart the 5000 ms delay instead of stacking.
        autoScrollHandler.removeMessages(1);
        // Fewer than two pages arms nothing, so a single banner stays still.
        if (adapter.getCount() >= 2) {
            autoScrollHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            autoScrollHandler.removeMessages(1);

            int countdown = adapter.getRealCount();
            if (countdown >= 2) {
                int index = viewPager.getCurrentItem() + 1;
                // wrap far positions back near the start of the looped range
                if (index > 1200) {
                    // Example with 5 real items at item 1200: index 1201 becomes 1201 - 672 = 529,
                    // then 529 % 5 = 4, then 672 + 4 = 676, which lands on the same real slot as
                    // 1201 because the two differ by a multiple of 5.
                    index = index - 672;
                    index = index % countdown;
                    index = 672 + index;
                }
                viewPager.setCurrentItem(index, true);
            }
        }
    }

    public int currentPosition;

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {
        currentPosition = position;
    }

    public int lastScrollState;

    @Override
    public void onPageScrollStateChanged(int state) {
        // 0: idle, 1: dragging
        if (state != 0) {
            // Dragging or settling cancels the pending advance so the timer cannot fire
            // mid-gesture.
            stopAutoScroll();
        } else {
            // Bounds are checked only when idle follows directly from dragging; a return to idle
            // from any other state just re-arms the timer.
            if (lastScrollState == 1) {
                if (scrollListener != null) {
                    // At the first position the pager's recorded swipe direction chooses next or
                    // back, and at the last adapter position it is always next; when the listener
                    // is called the timer is not re-armed here.
                    if (currentPosition == 0) {
                        if (viewPager.getDirection()) {
                            scrollListener.next();
                        } else {
                            scrollListener.back();
                        }
                    } else {
                        if (currentPosition == adapter.getCount() - 1) {
                            scrollListener.next();
                        } else {
                            scheduleAutoScroll();
                        }
                    }
                } else {
                    scheduleAutoScroll();
                }
            } else {
                scheduleAutoScroll();
            }
        }
        lastScrollState = state;
    }

    @Override
    public void onPageSelected(int position) {
        scheduleAutoScroll();
        updateIndicatorText();
    }

    public final void updateIndicatorText() {
        // Does nothing unless statistics are on, both pager and adapter exist and both prefix and
        // format are non-empty; the current item is then mapped to its real position through the
        // adapter.
        if (!statisticEnabled) {
            return;
        }
        if (viewPager == null || adapter == null) return;
        if (TextUtils.isEmpty(indicatorPrefix) || TextUtils.isEmpty(indicatorFormat)) {
            return;
        }
        int pageNum = viewPager.getCurrentItem();
        pageNum = adapter.getRealPosition(pageNum);
        String.format(indicatorFormat, pageNum);
    }

    public void stopAutoScroll() {
        autoScrollHandler.removeMessages(1);
        viewPager.clearAnimation();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // An IllegalArgumentException from the framework's touch handling is swallowed and the
            // event is reported as not handled.
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }

    }

    public void setAdapter(BannerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
    }

    public void setCurrentPage(int page) {
        viewPager.setCurrentItem(page);
        adapter.notifyDataSetChanged();
    }

    public void setScrollBoundsNotify(ScrollBoundsListener listener) {
        this.scrollListener = listener;
    }

    public void setStatisticEnabled(boolean enabled) {
        this.statisticEnabled = enabled;
    }
}

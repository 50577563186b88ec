/*
 * Builds a horizontal bar from three slots added in the constructor, in this order: a left
 * FrameLayout holding the back button, a centre LinearLayout holding the title TextView, and a
 * right FrameLayout. Clicks land on the containers and go to whichever listener is set at that
 * moment, so listeners and side views can be swapped independently. Children inflated from XML
 * come after the three slots, and onFinishInflate moves them into the centre. release drops the
 * listeners and both side views.
 */
package com.torvavel.photoart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smoother.slimming.eyelid.autobeauty.R;

/**
 * Top bar of a screen: a left (back) view, a centred title and a right view.
 */
public class TopBarLayout extends LinearLayout {

    public interface BackClickListener {
        void onBackClick();
    }

    public interface RightClickListener {
        void onRightClick();
    }

    /**
     * The containers, not the views inside, take the clicks, so the whole slot is a touch target.
     */
    private final FrameLayout leftContainer;
    private final LinearLayout centerContainer;
    private final FrameLayout rightContainer;
    private final TextView titleView;
    /**
     * Kept beside the container so getLeftView returns the view last set, or null after release.
     */
    private View leftView;
    private View rightView;
    private BackClickListener backClickListener;
    private RightClickListener rightClickListener;

    public TopBarLayout(Context context) {
        this(context, null);
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48 dp minimum height.
        setMinimumHeight(dp(48));
        leftContainer = new FrameLayout(context);
        centerContainer = new LinearLayout(context);
        centerContainer.setGravity(Gravity.CENTER);
        rightContainer = new FrameLayout(context);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        centerContainer.addView(titleView);
        // Index -1 appends; super.addView sets up the three fixed slots.
        super.addView(leftContainer, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Width 0 with weight 1 gives the centre all the width the two side slots leave.
        super.addView(centerContainer, -1, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        super.addView(rightContainer, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // The listener is read at click time, so one set later still takes effect.
        leftContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
            }
        });
        rightContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    rightClickListener.onRightClick();
                }
            }
        });
        // Every bar starts with a back text button; setLeftView replaces it, and null empties the
        // slot.
        setLeftView(createTextButton(R.string.top_bar_back));
    }

    /** Views declared inside the bar in a layout go to its centre. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs from the last child down to index 3, inserting each at the front of the centre, so
        // declared order survives: inflated A, B become A, B ahead of the title.
        for (int i = getChildCount() - 1; i >= 3; i--) {
            View child = getChildAt(i);
            removeViewAt(i);
            centerContainer.addView(child, 0);
        }
    }

    private int dp(int v) {
        // Rounds to the nearest pixel: 12 dp at density 2.625 is 31.5, giving 32.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public TextView createTextButton(int textId) {
        TextView button = new TextView(getContext());
        button.setText(textId);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setPadding(dp(12), 0, dp(12), 0);
        return button;
    }

    /**
     * A view can have one parent only, so it is detached from its old one first; null just clears
     * the slot.
     */
    private static void put(FrameLayout container, View view) {
        container.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
        }
    }

    public void setLeftView(View view) {
        leftView = view;
        put(leftContainer, view);
    }

    public View getLeftView() {
        return leftView;
    }

    public void setRightView(View view) {
        rightView = view;
        put(rightContainer, view);
    }

    public View getRightView() {
        return rightView;
    }

    /** Replaces the title text with the given view. */
    public void setTitleView(View view) {
        centerContainer.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        centerContainer.addView(view);
    }

    public void setTitle(int textId) {
        // 0 is taken as no resource and gives an empty title.
        setTitle(textId == 0 ? "" : getContext().getString(textId));
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // After setTitleView the TextView has no parent, so setting a title brings it back in
        // place of the custom view.
        if (titleView.getParent() == null) {
            centerContainer.removeAllViews();
            centerContainer.addView(titleView);
        }
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setOnBackClickListener(BackClickListener listener) {
        backClickListener = listener;
    }

    /** A bar that answers a right click gets a right button if it has none. */
    public void setOnRightClickListener(RightClickListener listener) {
        rightClickListener = listener;
        // Only when no right view exists; a later setRightView replaces the default button.
        if (listener != null && rightView == null) {
            setRightView(createTextButton(R.string.top_bar_ok));
        }
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }

    /**
     * Detaching the side views lets them be attached elsewhere; a later right listener recreates
     * the default right button since rightView is then null.
     */
    public void release() {
        backClickListener = null;
        rightClickListener = null;
        leftContainer.removeAllViews();
        rightContainer.removeAllViews();
        leftView = null;
        rightView = null;
    }
}

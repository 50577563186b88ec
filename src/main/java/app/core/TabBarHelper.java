/*
 * Builds a horizontal row of text tabs from sticker group titles and styles the tab at the chosen
 * index as selected. setTabs rebuilds every tab view, and selectTab restyles the tabs by position
 * and scrolls to the chosen one. A click on a tab selects it and passes its index to the
 * registered listener.
 */
package app.core;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/** The store's tab bar: one tab per group title; the selected tab is bold and scrolled into view. */
public class TabBarHelper {
    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final Activity activity;
    private final LinearLayout container;
    private final HorizontalScrollView scrollView;
    private OnTabClickListener listener;

    public TabBarHelper(Activity activity, LinearLayout container, HorizontalScrollView scrollView) {
        this.activity = activity;
        this.container = container;
        this.scrollView = scrollView;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void setTabs(ArrayList<StickerGroup> groups, int selected) {
        container.removeAllViews();
        // 12dp of side padding in pixels. At density 3.0 this is 36 px.
        int pad = (int) (activity.getResources().getDisplayMetrics().density * 12);
        for (int i = 0; i < groups.size(); i++) {
            // i changes during the loop, so it is copied into a final local that each click lambda
            // can capture as its own index.
            final int position = i;
            TextView tab = new TextView(activity);
            tab.setText(groups.get(i).title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(v -> {
                selectTab(position);
                // A listener may be unset; clicks still restyle the tabs.
                if (listener != null) {
                    listener.onTabClick(position);
                }
            });
            container.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The tabs are styled at once and again after layout. Before the first layout pass every
        // child's left edge is 0, so only the posted call scrolls to the real position.
        selectTab(selected);
        scrollView.post(() -> selectTab(selected));
    }

    public void selectTab(int position) {
        for (int i = 0; i < container.getChildCount(); i++) {
            // The cast assumes the container holds only the TextViews that setTabs added.
            TextView tab = (TextView) container.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
        // An out-of-range position such as -1 leaves every tab unselected and in normal weight,
        // and does not scroll.
        if (position >= 0 && position < container.getChildCount()) {
            scrollView.smoothScrollTo(container.getChildAt(position).getLeft(), 0);
        }
    }
}

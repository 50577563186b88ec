/*
 * Converts dp to pixels and reads screen metrics. The forms without a context defer to
 * app.makeup.ScreenUtil. The forms with a context round dp times the display density, and
 * getScreenWidth, getScreenHeight and getStatusBarHeight read the context's resources.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import app.makeup.ScreenUtil;

/** Screen sizes and dp conversions, over the metrics app.makeup.ScreenUtil keeps. */
public class ScreenUtils {
    public static int dp2px(float dp) {
        return ScreenUtil.dpToPx(dp);
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 3 dp at density 2.5 gives 7.5, which rounds to 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(float dp) {
        return ScreenUtil.dpToPx(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status bar dimension by name; an id of 0 means it was not found,
        // and the method then returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Gives every tab of the layout the left and right margins, in dp. */
    public static void setTabMargins(Context context, TabLayout tabLayout, int leftDp, int rightDp) {
        // Takes the TabLayout's first child as the strip that holds the tab views and expects each
        // tab to have margin layout params.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            lp.leftMargin = dp2px(context, leftDp);
            lp.rightMargin = dp2px(context, rightDp);
            tab.setLayoutParams(lp);
        }
    }
}

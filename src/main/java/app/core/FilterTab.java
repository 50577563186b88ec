/*
 * Wraps a tab layout by finding, depth first, its first ImageView and first TextView, and
 * remembers their starting drawable and text colour so a selection look can be undone.
 * setTextColor and setIconResource change the look; resetTextColor and resetIcon restore the
 * remembered values. Each method does nothing when its view was not found.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A group tab of the filter strip: the first ImageView and TextView inside its layout. Reset
 * puts back the look the layout gave them.
 */
public class FilterTab {
    public final Context context;
    public ImageView icon;
    public TextView text;
    public String group;
    public Drawable defaultIcon;
    public int defaultTextColor;

    public FilterTab(Context context, View tabLayout) {
        this.context = context;
        find(tabLayout);
        if (icon != null) {
            defaultIcon = icon.getDrawable();
        }
        if (text != null) {
            // defaultTextColor stays 0 when no TextView exists, but setTextColor then does nothing
            // anyway.
            defaultTextColor = text.getCurrentTextColor();
        }
    }

    private void find(View view) {
        // Once icon is set, later ImageViews fall through the other tests and are skipped, so the
        // first match in pre-order wins; the same holds for text.
        if (view instanceof ImageView && icon == null) {
            icon = (ImageView) view;
        } else if (view instanceof TextView && text == null) {
            text = (TextView) view;
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i));
            }
        }
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getGroup() {
        return group;
    }

    public ImageView getIcon() {
        return icon;
    }

    public void setTextColor(int color) {
        if (text != null) {
            text.setTextColor(color);
        }
    }

    public void setIconResource(int resId) {
        if (icon != null) {
            icon.setImageResource(resId);
        }
    }

    public void resetTextColor() {
        setTextColor(defaultTextColor);
    }

    public void resetIcon() {
        if (icon != null) {
            icon.setImageDrawable(defaultIcon);
        }
    }
}

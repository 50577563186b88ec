/*
 * Builds the edit menu's buttons from the array resource of the chosen section. Each entry names a
 * further array, which is read into an EffectItem. Tapping a button passes that item to open().
 * open() detaches the menu from its parent and hands the item to ImageAdapterActivity.
 * setSelectItem opens an entry on the next pass of the view's message queue.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.comics.ImageAdapterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's tool menu: one button per entry of the section's icon_conf_* arrays; a tap opens
 * that effect through ImageAdapterActivity.setEffectItem.
 */
public class ItemMenuLayout extends HorizontalScrollView {
    public static final int DEFAULT_SECTION = 0;
    /**
     * Section numbers index this array; only section 0 exists.
     */
    public static final int[] SECTIONS = {R.array.icon_conf_edit};

    public final LinearLayout itemsLayout;
    public final List<EffectItem> items = new ArrayList<>();

    public ItemMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(itemsLayout);
        setSection(DEFAULT_SECTION);
    }

    public void setSection(int section) {
        // Old items and buttons are dropped first, so switching sections never mixes entries.
        items.clear();
        itemsLayout.removeAllViews();
        TypedArray list = getResources().obtainTypedArray(SECTIONS[section]);
        for (int i = 0; i < list.length(); i++) {
            // Each entry of the section array is itself an array resource id; 0 is returned if an
            // entry is not a resource.
            TypedArray conf = getResources().obtainTypedArray(list.getResourceId(i, 0));
            final EffectItem item = new EffectItem(conf);
            // The typed array is recycled right after EffectItem's constructor, so that
            // constructor must copy every value it needs.
            conf.recycle();
            items.add(item);
            TextView button = new TextView(getContext());
            button.setText(item.getTitle());
            button.setGravity(Gravity.CENTER);
            button.setTextColor(0xFFFFFFFF);
            button.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconId(), 0, 0);
            // Padding is 8 dp in pixels; at density 2 that is 16 px.
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            button.setPadding(pad, pad, pad, pad);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(item);
                }
            });
            itemsLayout.addView(button);
        }
        list.recycle();
    }

    /** Gives the action area to the effect; LayoutController puts the menu back when it closes. */
    public void open(EffectItem item) {
        // The menu leaves the view tree before the effect opens, freeing the area for the effect's
        // controls.
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
        if (getContext() instanceof ImageAdapterActivity) {
            ((ImageAdapterActivity) getContext()).setEffectItem(item);
        }
    }

    /** Opens item pos once the menu is on screen. */
    public void setSelectItem(final int pos) {
        // An index outside the built items is ignored and nothing opens.
        if (pos < 0 || pos >= items.size()) {
            return;
        }
        // Posting defers the open until the view's queue runs, after pending layout and
        // attachment.
        post(new Runnable() {
            @Override
            public void run() {
                open(items.get(pos));
            }
        });
    }
}

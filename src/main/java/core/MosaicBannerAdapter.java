/*
 * Turns a flat list of items into banner pages. The page count comes from getItemCount. Each page
 * built by instantiateItem asks the subclass to bind every ImageView through bindItem, and sends a
 * tap on it to onItemClick with the item's overall position. The adapter itself adds pages to the
 * container and removes them from it.
 */
package core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.core.BannerAdapter;

/**
 * Pages of the mosaic bar's brush banner: each page shows up to 12 items in two rows of six;
 * subclasses bind each item's icon and handle its tap.
 */
public abstract class MosaicBannerAdapter extends BannerAdapter {
    public static final int PAGE_SIZE = 12;
    public static final int COLUMNS = 6;
    public final Context context;

    public MosaicBannerAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemCount();

    public abstract void bindItem(ImageView view, int position);

    public abstract void onItemClick(int position);

    @Override
    public int getRealCount() {
        // Ceiling division, so a partial last page still counts: 13 items give (13 + 11) / 12 = 2
        // pages, 12 give 1, and 0 give 0.
        return (getItemCount() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public int getCount() {
        return getRealCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int page) {
        LinearLayout pageView = new LinearLayout(context);
        pageView.setOrientation(LinearLayout.VERTICAL);
        // Each icon cell is 40 dp square, scaled to pixels by the screen density.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        for (int row = 0; row < PAGE_SIZE / COLUMNS; row++) {
            LinearLayout rowView = new LinearLayout(context);
            for (int col = 0; col < COLUMNS; col++) {
                // Overall item index: page 1, row 1, column 2 maps to 12 + 6 + 2 = 20.
                final int position = page * PAGE_SIZE + row * COLUMNS + col;
                if (position >= getItemCount()) {
                    // Past the last item the row stops, and any row after it is still added,
                    // empty.
                    break;
                }
                ImageView item = new ImageView(context);
                bindItem(item, position);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(position);
                    }
                });
                rowView.addView(item, new LinearLayout.LayoutParams(size, size, 1));
            }
            pageView.addView(rowView);
        }
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

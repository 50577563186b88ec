/*
 * A ViewPager whose adapter reads its own copy of the sticker packs. Each page is a four-column
 * RecyclerView grid, built on demand for the pack at that position. setItems replaces the list and
 * notifies the adapter, which then rebuilds every page. A tap in a grid goes to the fragment
 * passed with the latest setItems, as the pack plus the sticker's index.
 */
package com.teldato.resstore.ui.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.core.ImageLoader;
import app.core.StickerItem;
import app.core.StickerPickerFragment;

/** The sticker picker's pages: one grid of stickers per pack; a tap picks the sticker. */
public class SPViewPager extends ViewPager {
    /**
     * A private copy, so later changes to the caller's list don't reach the pages until setItems
     * is called again.
     */
    private final ArrayList<StickerItem> items = new ArrayList<>();
    private StickerPickerFragment fragment;

    public SPViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is the grid view itself, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Reporting POSITION_NONE for every page makes notifyDataSetChanged destroy and
                // recreate all pages, so no grid keeps showing a pack that was replaced.
                return POSITION_NONE;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                RecyclerView grid = new RecyclerView(container.getContext());
                // Four columns, to match the cell width of a quarter of the screen set in
                // onCreateViewHolder.
                grid.setLayoutManager(new GridLayoutManager(container.getContext(), 4));
                grid.setAdapter(new StickerGrid(items.get(position)));
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setItems(ArrayList<StickerItem> items, StickerPickerFragment fragment) {
        this.items.clear();
        this.items.addAll(items);
        this.fragment = fragment;
        // The adapter is never null here, because the constructor set it.
        getAdapter().notifyDataSetChanged();
    }

    public StickerItem getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void showItem(StickerItem item) {
        // indexOf compares by equals. A pack that isn't in the list leaves the current page as it
        // is; otherwise the jump happens without animation.
        int index = items.indexOf(item);
        if (index >= 0) {
            setCurrentItem(index, false);
        }
    }

    private final class StickerGrid extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final StickerItem item;

        StickerGrid(StickerItem item) {
            this.item = item;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            // Square cells a quarter of the screen width wide, for example 270 px on a screen 1080
            // px wide.
            int size = parent.getResources().getDisplayMetrics().widthPixels / 4;
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            ImageView view = (ImageView) holder.itemView;
            ImageLoader.with(view).load(item.getThumbPath(position)).into(view);
            // The listener reads fragment at tap time, so picks go to whichever fragment the
            // latest setItems gave; with none set, taps are ignored.
            view.setOnClickListener(v -> {
                if (fragment != null) {
                    fragment.dispatchPick(item, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A negative count is treated as an empty pack.
            return Math.max(item.getCount(), 0);
        }
    }
}

/*
 * Builds one vertical RecyclerView page per StickerGroup, each backed by a StickerListAdapter that
 * receives the group's sticker ids. setData replaces the groups, and because getItemPosition
 * returns POSITION_NONE, every live page is rebuilt. The adapters of live pages are kept in a
 * list. They are added in instantiateItem and removed in destroyItem through the view's tag, so
 * refresh can notify each one.
 */
package com.teldato.resstore.ui.second;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.core.StickerGroup;
import app.core.StickerListAdapter;

/** The store's pages: one list of sticker packs per store group. */
public class SCSViewPager extends ViewPager {
    private final ArrayList<StickerGroup> groups = new ArrayList<>();
    private final ArrayList<StickerListAdapter> adapters = new ArrayList<>();

    public SCSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return groups.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes ViewPager destroy and recreate every page after
                // notifyDataSetChanged, so the pages pick up a new group list.
                return POSITION_NONE;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                RecyclerView list = new RecyclerView(container.getContext());
                list.setLayoutManager(new LinearLayoutManager(container.getContext()));
                // Half the screen width: on a 1080 px wide screen each item is 540 px tall.
                int itemHeight = container.getResources().getDisplayMetrics().widthPixels / 2;
                StickerListAdapter adapter = new StickerListAdapter(container.getContext(), itemHeight);
                ArrayList<app.core.StickerItem> items = groups.get(position).items;
                // Only the ids of the group's items go to the adapter.
                String[] ids = new String[items.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = items.get(i).getId();
                }
                adapter.setItems(ids);
                adapters.add(adapter);
                list.setAdapter(adapter);
                // The tag links the page view back to its adapter, so destroyItem can remove that
                // adapter from adapters.
                list.setTag(adapter);
                container.addView(list);
                return list;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                adapters.remove(((View) object).getTag());
                container.removeView((View) object);
            }
        });
    }

    public void setData(ArrayList<StickerGroup> data) {
        groups.clear();
        groups.addAll(data);
        // Must follow the group swap, since getCount reads groups directly.
        getAdapter().notifyDataSetChanged();
    }

    /** Redraws the shown pages, so installed packs lose their download button. */
    public void refresh() {
        for (StickerListAdapter adapter : adapters) {
            adapter.notifyDataSetChanged();
        }
    }
}

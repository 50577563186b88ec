/*
 * Builds a bottom-anchored, full-width dialog with two rows: a horizontally scrolling row of
 * sticker thumbnails above a horizontal RecyclerView of packs. The constructor loads the pack list
 * from the default raw source through ResStoreManager and gives it to the adapter, with this
 * dialog as the selection listener. When a pack is selected, onSelected refills the thumbnail row.
 * A tap on a thumbnail goes to onPickListener, and a true return dismisses the dialog.
 */
package com.teldato.resstore.ui.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.core.ImageLoader;
import app.core.ResStoreManager;
import app.core.SourceFileNames;
import app.core.StickerAdapter2;
import app.core.StickerItem;
import app.core.StickerPickerFragment;

/**
 * The sticker picker of the editor: a bottom dialog listing the sticker packs (StickerAdapter2);
 * choosing a pack shows its stickers, and a tap on one is handed to the OnPickListener, which may
 * close the picker. setHistory keeps the recently used sticker files.
 */
public class StickerPicker extends Dialog implements StickerAdapter2.StickerSelectListener {
    public interface OnPickListener {
        /**
         * Returns true when the picker should close after this pick; index is the sticker's
         * position within item, from 0 to item.getCount() - 1.
         */
        boolean onPick(StickerItem item, int index);
    }

    public final Activity host;
    public OnPickListener onPickListener;
    public final LinearLayout stickerRow;
    public final StickerAdapter2 adapter;
    public List<String> history = new ArrayList<>();

    public StickerPicker(Activity activity) {
        super(activity);
        host = activity;
        // Must come before setContentView, as window features have to be requested before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        stickerRow = new LinearLayout(activity);
        scroll.addView(stickerRow);
        root.addView(scroll);
        RecyclerView packs = new RecyclerView(activity);
        packs.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        adapter = new StickerAdapter2(activity, this);
        packs.setAdapter(adapter);
        root.addView(packs);
        setContentView(root);
        // Pins the window to the bottom of the screen at full width; without this the dialog keeps
        // the default centred size.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ResStoreManager.getInstance().collectItems(activity);
        ArrayList<StickerItem> items = ResStoreManager.getInstance().parseItems(
                StickerPickerFragment.readRawResource(activity.getApplicationContext(), SourceFileNames.defaultSource));
        // A null result from parseItems leaves the adapter without items, so the pack row stays
        // empty.
        if (items != null) {
            adapter.setItems(items, this);
        }
    }

    public Context getHostContext() {
        return host;
    }

    public void setOnPickListener(OnPickListener listener) {
        onPickListener = listener;
    }

    /** Recent sticker files (StickerHistory). */
    public void setHistory(List<String> records) {
        // A null list becomes a new empty list, so history is not null after this call.
        history = records == null ? new ArrayList<String>() : records;
    }

    @Override
    public void onSelected(final StickerItem item) {
        // Clears the previous pack's thumbnails so only the selected pack's stickers are shown.
        stickerRow.removeAllViews();
        // 64 dp in pixels: at density 2.0 each thumbnail is 128 x 128 px.
        int size = (int) (64 * getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < item.getCount(); i++) {
            // Copied to a final local so each click listener keeps its own position rather than
            // the loop variable.
            final int index = i;
            ImageView thumb = new ImageView(getContext());
            ImageLoader.with(thumb).load(item.getThumbPath(i)).into(thumb);
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps do nothing and the dialog stays open.
                    if (onPickListener != null && onPickListener.onPick(item, index)) {
                        dismiss();
                    }
                }
            });
            stickerRow.addView(thumb, new LinearLayout.LayoutParams(size, size));
        }
    }
}

/*
 * Shows a horizontal list of crop aspect ratios from CropScaleAdapter and reports a tapped ratio
 * to one listener. A tap marks the item selected in the adapter, refreshes the list and passes the
 * item's float value with freeStyle false. Taps that ClickUtils reports as a fast double click are
 * dropped before any of this happens.
 */
package com.torvavel.photoart.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.ClickUtils;
import app.core.CropScaleAdapter;
import app.makeup.ScreenUtil;

public class CropBarLayout extends RelativeLayout implements AdapterView.OnItemClickListener {

    public HorizontalListView listView;
    public View view;
    public OnCropScaleChangedListener listener;

    public interface OnCropScaleChangedListener {

        void onCropScaleChanged(float scale, boolean freeStyle);
    }

    public CropBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater factory = LayoutInflater.from(context);
        view = factory.inflate(R.layout.crop_bar_layout, this);
        listView = view.findViewById(R.id.crop_scale_list);

        CropScaleAdapter adapter = new CropScaleAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // 24 dp converted to pixels for the current screen density, used as the gap between ratio
        // items.
        int margin = ScreenUtil.dpToPx(24.0F);
        listView.setDividerWidth(margin);
    }

    public void reset() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        CropScaleAdapter adapter = (CropScaleAdapter) adapterView.getAdapter();
        // The adapter's items must be Float; any other item type throws ClassCastException here,
        // even for a tap that is then dropped as a double click.
        float value = (Float) adapter.getItem(position);

        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        adapter.select(position);
        adapter.notifyDataSetChanged();

        // With no listener the selection still changes on screen, but no one is told.
        if (listener != null) {
            listener.onCropScaleChanged(value, false);
        }
    }

    public void setCropScaleChangedListener(OnCropScaleChangedListener listener) {
        this.listener = listener;
    }
}

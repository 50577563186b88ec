/*
 * Tool bar for mosaic drawing with a brush and eraser toggle, a pen width bar, a banner list of
 * mosaic patterns and a guide button. Clicks pass through ThrottleGate, then update the selected
 * state of the two icons and report the draw type to the listener set with
 * setOnMosaicTypeChangeListener. The brush button also toggles the pattern list, while the eraser
 * only hides it.
 */
package com.torvavel.photoart.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvavel.photoart.model.DrawBrush;
import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.thirdsrc.bannerview.BannerView;

import app.makeup.ThrottleGate;

import app.core.BrushItem;
import app.core.GuideHelper;
import app.core.ImageLoader;
import core.MosaicBannerAdapter;

public class MosaicBarLayout extends RelativeLayout implements
        View.OnClickListener {

    public DegreeBarLayout penWidthBar;
    public ImageView brushView;
    public BannerView mosaicList;
    public ImageView eraserView;
    public final View graffitiGuide;


    /**
     * Draw mode sent to the listener: Image for the brush, Eraser for erasing.
     */
    public enum DrawType {
        Image, Eraser
    }

    public MosaicTypeChangeListener mosaicTypeListener;

    public interface MosaicTypeChangeListener {
        void changeType(DrawType type);
    }


    public MosaicBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.mosaic_bar_layout, this);
        penWidthBar = rootView.findViewById(R.id.seekbar_penwidth);
        brushView = rootView.findViewById(R.id.mosaic_brush);
        mosaicList = findViewById(R.id.mosaic_list);
        eraserView = rootView.findViewById(R.id.mosaic_eraser);

        graffitiGuide = rootView.findViewById(R.id.graffiti_guide);
        graffitiGuide.setOnClickListener(this);

        brushView.setOnClickListener(this);
        // The brush starts out selected.
        brushView.setSelected(true);
        eraserView.setOnClickListener(this);

    }

    /**
     * Installs the adapter, refreshes it, then moves the banner to page start.
     */
    public void setMosaicAdapter(MosaicBannerAdapter adapter, int start) {
        mosaicList.setAdapter(adapter);
        mosaicList.adapter.notifyDataSetChanged();
        mosaicList.setCurrentPage(start);

    }


    /**
     * Changes visibility only when it differs from the requested state; hiding uses INVISIBLE.
     */
    public void setMosaicListVisible(boolean visible) {
        if (mosaicList != null) {
            if (mosaicList.getVisibility() == View.VISIBLE && visible == false) {
                mosaicList.setVisibility(View.INVISIBLE);
            } else if (mosaicList.getVisibility() != View.VISIBLE && visible == true) {
                mosaicList.setVisibility(View.VISIBLE);
            }
        }

    }

    public DegreeBarLayout getDegreeBarLayout() {
        return penWidthBar;
    }

    public View getmGraffiti() {
        return graffitiGuide;
    }

    public void clearSelection() {
    }

    /**
     * Clicks are dropped while ThrottleGate.acquire returns true. The listener must be set before
     * brush or eraser taps, since it is called without a null check. The guide needs the view's
     * context to be an Activity.
     */
    @Override
    public void onClick(View view) {
        if (ThrottleGate.acquire()) {
            return;
        }
        switch (view.getId()) {
            case R.id.graffiti_guide:
                new GuideHelper().show((Activity) view.getContext(), 0);
                break;
            case R.id.mosaic_brush:
                eraserView.setSelected(false);
                brushView.setSelected(true);
                mosaicTypeListener.changeType(DrawType.Image);
                // A brush tap while the list is showing hides it again.
                if (mosaicList.getVisibility() == View.VISIBLE) {
                    setMosaicListVisible(false);
                    break;
                }
                setMosaicListVisible(true);
                break;
            case R.id.mosaic_eraser:
                eraserView.setSelected(true);
                brushView.setSelected(false);
                mosaicTypeListener.changeType(DrawType.Eraser);
                if (mosaicList.getVisibility() == View.VISIBLE) {
                    setMosaicListVisible(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the brush icon and selects the brush without notifying the listener.
     */
    public void setCurrentBrush(DrawBrush item) {
        brushView.setImageBitmap(item.getIconBitmap());
        eraserView.setSelected(false);
        brushView.setSelected(true);
    }

    public void setOnMosaicTypeChangeListener(
            MosaicTypeChangeListener listener) {
        this.mosaicTypeListener = listener;
    }

    /**
     * Uses the item's bitmap when present, otherwise loads its icon from the URL into the view.
     */
    public void setCurrentBrush(BrushItem item) {
        if (item.getBitmap() != null) {
            brushView.setImageBitmap(item.getBitmap());
        } else {
            ImageLoader.with(brushView).load(item.getIconUrl()).into(brushView);
        }
        eraserView.setSelected(false);
        brushView.setSelected(true);
    }

}

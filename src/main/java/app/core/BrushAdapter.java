/*
 * Lists a bar's brushes as MosaicBannerAdapter items. setData keeps only initialized brushes.
 * bindItem shows each icon from its bitmap or its URL and dims unselected ones. A click stores the
 * selection before telling the listener.
 */
package app.core;

import android.app.Activity;
import android.widget.ImageView;

import com.torvavel.photoart.material.utils.ProductType;

import java.util.ArrayList;

import core.MosaicBannerAdapter;

/** The brush pages of the mosaic and scrawl bars; a tap selects the brush. */
public class BrushAdapter extends MosaicBannerAdapter {
    public interface BrushSelectListener {
        void onBrushSelected(BrushItem item);
    }

    public final ProductType productType;
    public final ImageEditorController editor;
    public final LayoutController host;
    public ArrayList<BrushItem> data = new ArrayList<>();
    /**
     * -1 means nothing is selected, so every item is drawn at alpha 0.6.
     */
    public int selectedPosition = -1;
    public BrushSelectListener listener;

    public BrushAdapter(Activity activity, ProductType productType, ImageEditorController editor, LayoutController host) {
        super(activity);
        this.productType = productType;
        this.editor = editor;
        this.host = host;
    }

    public void setData(ArrayList<BrushItem> brushes) {
        // A new list replaces the old one, so later changes to the passed list aren't seen. Null
        // items and brushes whose isInitialized is false are dropped.
        data = new ArrayList<>();
        for (BrushItem item : brushes) {
            if (item != null && item.brush.isInitialized()) {
                data.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnBrushSelectListener(BrushSelectListener listener) {
        this.listener = listener;
    }

    /**
     * An out-of-range position gives null instead of throwing.
     */
    public BrushItem getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** Position of the brush with that id, or 0 when it is not listed. */
    public int getPositionById(int brushId) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getBrushId() == brushId) {
                return i;
            }
        }
        // An unknown id yields 0, the first listed brush.
        return 0;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void bindItem(ImageView view, int position) {
        BrushItem item = data.get(position);
        if (item.getBitmap() != null) {
            view.setImageBitmap(item.getBitmap());
        } else if (item.getIconUrl() != null) {
            ImageLoader.with(view).load(item.getIconUrl()).into(view);
        }
        view.setSelected(position == selectedPosition);
        view.setAlpha(position == selectedPosition ? 1f : 0.6f);
    }

    @Override
    public void onItemClick(int position) {
        // The selection is stored and the list redrawn before the listener runs, so the listener
        // already sees the new selectedPosition.
        setSelectedPosition(position);
        if (listener != null) {
            listener.onBrushSelected(data.get(position));
        }
    }
}

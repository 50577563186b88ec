/*
 * Shows a sticker pack's detail page. setItem swaps in the pack and refreshes the grid. Position 0
 * is the cover, which is twice itemWidth tall and cropped to fill. Every later position n shows
 * the pack's thumbnail n-1 fitted inside a square cell. getSpanSize gives the layout's span lookup
 * the cover's full row.
 */
package app.core;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A pack's detail grid: the cover across the whole row, then the pack's stickers, four a row.
 */
public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int SPAN = 4;

    private final Activity activity;
    private final int itemWidth;
    private StickerItem item;

    public ItemAdapter(Activity activity, int itemWidth) {
        this.activity = activity;
        this.itemWidth = itemWidth;
    }

    public void setItem(StickerItem item) {
        this.item = item;
        notifyDataSetChanged();
    }

    public int getSpanSize(int position) {
        // The cover takes all four spans; a sticker takes one.
        return position == 0 ? SPAN : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(activity);
        int height = viewType == 0 ? itemWidth * 2 : itemWidth;
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setScaleType(viewType == 0 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        // Position 1 shows thumbnail 0, so sticker positions are shifted by the cover row.
        String url = position == 0 ? item.getCoverUrl() : item.getThumbPath(position - 1);
        ImageLoader.with(activity).load(url).into(view);
    }

    @Override
    public int getItemCount() {
        // With no pack the grid is empty. A negative sticker count is clamped to 0, so the cover
        // still shows. For example, a count of 8 gives 9 rows.
        return item == null ? 0 : 1 + Math.max(item.getCount(), 0);
    }
}

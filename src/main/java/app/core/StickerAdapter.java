/*
 * Shows the sticker packs as a row of thumbnails, each with a lock icon that depends on VipHelper,
 * and highlights one selected row. Selection changes through a tap or through selectItem; both
 * rebind every row and, for a tap, notify the listener.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** The sticker picker's row of packs: a tap selects the pack and shows its stickers. */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface SelectListener {
        void onItemSelected(StickerItem item);
    }

    private final Context context;
    private SelectListener listener;
    private ArrayList<StickerItem> items = new ArrayList<>();
    /**
     * -1 means no row is highlighted. setItems leaves this index unchanged, so it then applies to
     * whatever sits at that position in the new list.
     */
    private int selectedPosition = -1;

    public StickerAdapter(Context context, SelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public ArrayList<StickerItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<StickerItem> items, SelectListener listener) {
        this.items = items;
        this.listener = listener;
        notifyDataSetChanged();
    }

    public void selectItem(RecyclerView recyclerView, StickerItem item) {
        // indexOf compares by equals. An item that is not in the list gives -1, which clears the
        // highlight without scrolling.
        selectedPosition = items.indexOf(item);
        if (selectedPosition >= 0) {
            recyclerView.scrollToPosition(selectedPosition);
        }
        // Every row is rebound so that the previously highlighted row loses its highlight.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.sticker_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final StickerItem item = items.get(position);
        ImageView thumb = holder.itemView.findViewById(IdRes2.thumb);
        ImageLoader.with(context).load(item.getThumbUrl()).into(thumb);
        holder.itemView.findViewById(IdRes2.lock_icon)
                .setVisibility(VipHelper.INSTANCE.isVip(item) ? View.VISIBLE : View.GONE);
        holder.itemView.findViewById(IdRes2.progress).setVisibility(View.GONE);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            // The item is looked up again instead of using the bound position, because the list
            // may have changed since this row was bound.
            selectedPosition = items.indexOf(item);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }
}

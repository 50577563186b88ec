/*
 * RecyclerView adapter over a list of ListAdapterBase entries that each bind their own view. The
 * layout is chosen by each entry's class and also serves as the view type, so creating a holder
 * only inflates that id. With no list given, it builds home's default list: a comics header, an ad
 * entry, then sixteen feature entries from a table of icon, label and id.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.comics.model.HeaderComicsItem;

import java.util.ArrayList;
import java.util.List;

/** Home's list: the comics header, the ad slot, then one FeatureItem per feature. */
public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The given entries are copied into this list, so later changes to the caller's list are not
     * seen.
     */
    private final List<ListAdapterBase> items = new ArrayList<>();
    /**
     * Layout inflated for every FeatureItem; the header and ad use fixed layouts.
     */
    private final int itemLayout;

    public MainAdapter(RecyclerView recyclerView, List<ListAdapterBase> items, int itemLayout) {
        this.itemLayout = itemLayout;
        // A null list means the default home list is built here.
        this.items.addAll(items != null ? items : createItems(recyclerView));
    }

    /** Icons, labels and ids (1 to 16, as FeatureItem.onClick switches on them) of the features. */
    private static List<ListAdapterBase> createItems(RecyclerView recyclerView) {
        // Each row is {icon drawable, label string, feature id}; only the third value reaches
        // FeatureItem as its id.
        int[][] features = {
                {R.drawable.feature_thin_face, R.string.feature_thin_face, 1},
                {R.drawable.feature_filter, R.string.feature_filter, 2},
                {R.drawable.feature_lipstick, R.string.feature_lipstick, 3},
                {R.drawable.feature_beard, R.string.feature_beard, 4},
                {R.drawable.feature_glasses, R.string.feature_glasses, 5},
                {R.drawable.feature_color_lenses, R.string.feature_color_lenses, 6},
                {R.drawable.feature_dark_circles, R.string.feature_dark_circles, 7},
                {R.drawable.feature_hat, R.string.feature_hat, 8},
                {R.drawable.feature_abs, R.string.feature_abs, 9},
                {R.drawable.feature_tattoo, R.string.feature_tattoo, 10},
                {R.drawable.feature_long_legs, R.string.feature_long_legs, 11},
                {R.drawable.feature_white_teeth, R.string.feature_white_teeth, 12},
                {R.drawable.feature_water_ripple, R.string.feature_water_ripple, 13},
                {R.drawable.feature_graffiti, R.string.feature_graffiti, 14},
                {R.drawable.feature_erase_pen, R.string.feature_erase_pen, 15},
                {R.drawable.feature_hair_color, R.string.feature_hair_color, 16},
        };
        List<ListAdapterBase> list = new ArrayList<>();
        // Header first and ad second, so the features start at adapter position 2.
        list.add(new HeaderComicsItem());
        list.add(new DisposableItem());
        for (int[] f : features) {
            // The label string is resolved once here from the RecyclerView's context.
            list.add(new FeatureItem(f[0], recyclerView.getContext().getString(f[1]), f[2]));
        }
        return list;
    }

    /**
     * Returns the live list; after changing it, call refreshItems so the view redraws.
     */
    public List<ListAdapterBase> getItems() {
        return items;
    }

    public void refreshItems() {
        // Rebinds every row, since no finer change events are sent.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id is the view type; any entry that is neither a FeatureItem nor a
        // DisposableItem gets the header layout.
        ListAdapterBase item = items.get(position);
        if (item instanceof FeatureItem) {
            return itemLayout;
        }
        return item instanceof DisposableItem ? R.layout.item_main_ad : R.layout.item_main_header;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // All view types share ItemHolder, and each entry looks up its own views when binding.
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is left to the entry at that position.
        items.get(position).onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

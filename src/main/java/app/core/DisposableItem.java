package app.core;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** Home's ad slot: a container the ad SDK would fill, emptied by release when home goes. */
public class DisposableItem extends ListAdapterBase {
    private ViewGroup container;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        container = (ViewGroup) holder.itemView;
    }

    public void release() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }
}

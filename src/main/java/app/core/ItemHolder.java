/*
 * Finds a child view by id on first request and caches it in a SparseArray keyed by id, so later
 * binds skip findViewById.
 */
package app.core;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A view holder that finds its item's views by id and keeps them. */
public class ItemHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public ItemHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        // A failed lookup stores null, which reads back as null, so the search repeats on each
        // call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public View findView(int id) {
        return getView(id);
    }

    public void setText(int id, CharSequence text) {
        // The cast to TextView happens here, so an id whose view is not a TextView throws a
        // ClassCastException.
        TextView textView = getView(id);
        textView.setText(text);
    }
}

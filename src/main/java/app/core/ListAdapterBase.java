package app.core;

import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.photoart.comics.MainApplication;

/** One entry of a MainAdapter list, binding its own view. */
public abstract class ListAdapterBase {
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    /** Logs a click on the entry, on the given page. */
    public void reportClick(String page, String id) {
        Analytics2.init(MainApplication.getInstance());
        Analytics2.logClick(page, id);
    }
}

/*
 * Feeds albums to a ListView. The adapter keeps its own copy of the album list, which setData
 * replaces whole, and getView fills each row with the album's cover and a name(count) label.
 * Subclasses choose which count is shown by overriding countOf.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smoother.slimming.eyelid.autobeauty.R;

import java.util.ArrayList;
import java.util.List;

/** Albums as rows of a ListView: cover, name and photo count. */
public class AlbumListAdapter extends BaseAdapter {
    public final Context context;
    private final List<Album> albums = new ArrayList<>();

    public AlbumListAdapter(Context context, List<Album> albums) {
        this.context = context;
        // Copies the entries, so later changes to the caller's list show only after setData.
        this.albums.addAll(albums);
    }

    public void setData(List<Album> list) {
        albums.clear();
        albums.addAll(list);
        // Tells the list to redraw its rows from the new entries.
        notifyDataSetChanged();
    }

    protected int countOf(Album album) {
        return album.count;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a fresh row is inflated.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.image_piacker_album_adapter_item, parent, false);
        // For an album named Camera with a count of 12, the label reads Camera(12).
        Album album = albums.get(position);
        ((TextView) row.findViewById(R.id.tv_desc)).setText(album.name + "(" + countOf(album) + ")");
        ImageView cover = row.findViewById(R.id.iv_photo);
        ImageLoader.with(context).load(album.coverPath).into(cover);
        return row;
    }
}

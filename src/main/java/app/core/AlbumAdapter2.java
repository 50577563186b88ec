/*
 * RecyclerView adapter that shows albums as rows of a cover image, a name with its count, and a
 * selection marker. bind reads an album by position, loads its cover through ImageLoader with
 * center-crop and rounded corners, and stores the position in the item view's tag. onClick reads
 * that tag back, moves the single selection to the tapped album, reports an analytics event and
 * hands the album to the listener. Contents change only through replaceItems.
 */
package app.core;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.torvavel.photoart.comics.MainApplication;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter2 extends RecyclerView.Adapter<AlbumAdapter2.AlbumViewHolder> {
    /**
     * Backing list, filled only through replaceItems; null entries are allowed and are drawn as
     * placeholder rows that ignore taps.
     */
    public final List<Album> items = new ArrayList();
    public final int itemPadding;
    /**
     * Called from onClick with no null check, so it has to be set before any non-placeholder row
     * can be tapped.
     */
    public OnAlbumSelectListener listener;
    public final int itemWidth;

    public interface OnAlbumSelectListener {
        void onItemSelected(int position, Album album);
    }
    public AlbumAdapter2() {
        // Reused later as the rounded-corner radius of the cover image.
        itemPadding = ScreenUtils.dpToPx(4);
        // Screen width minus 28 dp, divided by 7 with integer division, then doubled, computed
        // once per adapter. For a 1080 px screen where dpToPx(28) is 84: (1080 - 84) / 7 = 142,
        // times 2 = 284 px.
        itemWidth = (ScreenUtils.getScreenWidth(MainApplication.getInstance()) - ScreenUtils.dpToPx(28)) / 7 * 2;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_piacker_album_adapter_item, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView photoView;
        public final ImageView chooseView;
        public final TextView descView;
        public final Resources resources;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            resources = itemView.getContext().getResources();
            photoView = itemView.findViewById(R.id.iv_photo);
            chooseView = itemView.findViewById(R.id.iv_choose_album);
            descView = itemView.findViewById(R.id.tv_desc);
            itemView.setOnClickListener(this);

            // Each photo view is forced to the shared itemWidth once, when the holder is created,
            // not on every bind.
            ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();
            layoutParams.width = itemWidth;
            photoView.setLayoutParams(layoutParams);
        }

        public void bind(int position) {
            final Album album = items.get(position);
            if (album == null) {
                // A tag of -1 makes onClick return early for this placeholder row.
                itemView.setTag(-1);
                chooseView.setImageResource(R.drawable.album_item_normal_bg);
            } else {
                // The tag is rewritten on every bind, so a recycled view always reports the row it
                // currently shows.
                itemView.setTag(position);
                if (album.isSelected()) {
                    chooseView.setImageResource(R.drawable.album_item_select_bg);
                    descView.setTextColor(resources.getColor(R.color.album_info_select_color));
                } else {
                    chooseView.setImageResource(R.drawable.album_item_normal_bg);
                    descView.setTextColor(resources.getColor(R.color.album_info_normal_color));
                }
                // Name followed by the count in parentheses, e.g. name Camera and count 12 give
                // Camera(12).
                final String name = album.name + "(" + album.count + ")";
                descView.setText(name);

                ImageLoader.with(photoView)
                        .load(album.coverPath)
                        .apply(new RequestOptions()
                                .transform(new CenterCrop(), new RoundedCorners(itemPadding))
                        )
                        .into(photoView);
            }
        }

        @Override
        public void onClick(View v) {
            final int pos = (int) v.getTag();
            if (0 > pos) {
                return;
            }
            // Selection is exclusive: every non-null album is cleared before the tapped one is
            // marked. No notify call is made here, so the highlights redraw only when rows are
            // bound again.
            for (final Album item : items) {
                if (item != null) {
                    item.setSelected(false);
                }
            }
            Album selectedAlbum = items.get(pos);
            selectedAlbum.setSelected(true);
            Analytics2.reportEvent("pg_abm", "2");
            listener.onItemSelected(pos, selectedAlbum);
        }
    }

    public void replaceItems(List<Album> newAlbums) {
        items.clear();
        items.addAll(newAlbums);
        // notifyDataSetChanged redraws every row, since no finer change information is kept. A
        // null list throws from addAll after the old items have already been cleared.
        notifyDataSetChanged();
    }

    public void setListener(OnAlbumSelectListener listener) {
        this.listener = listener;
    }
}

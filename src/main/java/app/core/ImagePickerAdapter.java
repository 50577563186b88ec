/*
 * Shows an album row above the photos of the current album or of all albums. setImages and
 * setAlbums replace the data and refresh the grid. The header row exists only while the album
 * adapter has entries, and headerCount() shifts every photo position by that row. Picking an album
 * is routed to ImagePickerActivity, which either reloads every photo or shows the chosen album.
 * Tapping a photo goes to the listener that is set at the moment of the tap.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.photoart.imagepicker.ImagePickerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the picker: a full-width album row (view type 0) above one cell per photo (type 2).
 * Choosing an album shows its photos; tapping a photo reports it to the click listener.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnImageClickListener {
        void onImageClick(ImageItem item);
    }

    private final Context context;
    public final Bundle nextActivityBundle;
    private final List<ImageItem> images = new ArrayList<>();
    private final AlbumAdapter2 albumAdapter = new AlbumAdapter2();
    private OnImageClickListener listener;
    private boolean fromCamera;

    public ImagePickerAdapter(Context context, Bundle nextActivityBundle) {
        this.context = context;
        this.nextActivityBundle = nextActivityBundle;
        albumAdapter.setListener(new AlbumAdapter2.OnAlbumSelectListener() {
            @Override
            public void onItemSelected(int position, Album album) {
                // Redraws the album strip so it can show the new selection before the photo list
                // changes.
                albumAdapter.notifyDataSetChanged();
                if (ImagePickerAdapter.this.context instanceof ImagePickerActivity) {
                    // The all-pictures entry has no folder path and shows every photo.
                    ImagePickerActivity activity = (ImagePickerActivity) ImagePickerAdapter.this.context;
                    if (album.path == null) {
                        activity.refreshView();
                    } else {
                        activity.showAlbum(album);
                    }
                }
            }
        });
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> items, boolean fromCamera) {
        this.fromCamera = fromCamera;
        images.clear();
        images.addAll(items);
        notifyDataSetChanged();
    }

    public void setAlbums(List<Album> albums) {
        albumAdapter.replaceItems(albums);
        notifyDataSetChanged();
    }

    private int headerCount() {
        // With no albums loaded there is no header row, and photos start at position 0.
        return albumAdapter.getItemCount() > 0 ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only types 0 and 2 occur; onCreateViewHolder treats every type other than 0 as a photo
        // cell.
        return position < headerCount() ? 0 : 2;
    }

    @Override
    public int getItemCount() {
        return headerCount() + images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // The header is a nested horizontal list that shares the single albumAdapter instance,
            // so replaceItems is seen by whichever header is on screen.
            RecyclerView albumList = new RecyclerView(parent.getContext());
            albumList.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
            albumList.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            albumList.setAdapter(albumAdapter);
            return new ItemHolder(albumList);
        }
        ImageView cell = new ImageView(parent.getContext());
        cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cell's height is a third of the grid width minus 10 dp, never less than 1 px. For
        // example, 1080 px at density 3 gives 360 - 30 = 330 px. Its width is set by the layout
        // manager through MATCH_PARENT.
        int size = Math.max(1, (parent.getWidth() > 0 ? parent.getWidth() : ScreenUtils.getScreenWidth(parent.getContext())) / 3 - ScreenUtils.dpToPx(10));
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        return new ItemHolder(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // The album row is fully wired up when it is created, so binding has nothing to do for
            // it.
            return;
        }
        // The header offset is subtracted, so the first photo sits at position 1 when albums
        // exist.
        final ImageItem item = images.get(position - headerCount());
        ImageView cell = (ImageView) holder.itemView;
        ImageLoader.with(cell).load(item.path).into(cell);
        // The listener field is read at click time, so setting a listener later also covers cells
        // that are already bound. With no listener, taps do nothing.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick(item);
                }
            }
        });
    }
}

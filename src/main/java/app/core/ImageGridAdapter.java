/*
 * Keeps a replaceable list of photos plus a camera flag, and turns them into grid cells. When the
 * camera cell is on, every adapter position is shifted by one through offset(), so getCount,
 * getItem and getItemViewType agree on where the photos start. getView sizes each cell to a third
 * of the grid's width and loads the photo's path through ImageLoader. Before loading, it calls the
 * bindClick hook.
 */
package app.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smoother.slimming.eyelid.autobeauty.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Square photo cells for a three-column GridView. With the camera cell on, position 0 is the
 * camera cell (view type 2) and the photos follow (view type 0).
 */
public class ImageGridAdapter extends BaseAdapter {
    public final Context context;
    private final List<ImageItem> images = new ArrayList<>();
    private boolean showCamera;

    public ImageGridAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ImageItem> items, boolean showCamera) {
        // The copy is taken before images is cleared, so passing this adapter's own list back in
        // does not empty it.
        List<ImageItem> copy = new ArrayList<>(items);
        images.clear();
        images.addAll(copy);
        this.showCamera = showCamera;
        notifyDataSetChanged();
    }

    private int offset() {
        return showCamera ? 1 : 0;
    }

    @Override
    public int getCount() {
        return images.size() + offset();
    }

    @Override
    public Object getItem(int position) {
        // The camera cell has no item and gives null. With the camera on, position 3 returns
        // images[2].
        return position < offset() ? null : images.get(position - offset());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // View type ids must lie in 0..count-1, so the camera's type 2 needs a count of at least
        // 3.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return position < offset() ? 2 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Until the grid is laid out its width is 0, so the screen width is used instead. For
        // example, 1080 px gives 360 px cells.
        int size = (parent.getWidth() > 0 ? parent.getWidth() : DimenUtil.screenWidth) / 3;
        if (getItemViewType(position) == 2) {
            // A recycled view is reused only if it has the right class; otherwise a new one is
            // built.
            TextView camera = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            camera.setLayoutParams(new AbsListView.LayoutParams(size, size));
            camera.setGravity(Gravity.CENTER);
            camera.setText(R.string.picker_camera);
            return camera;
        }
        ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // bindClick runs before the load, so a subclass can attach its handler whatever the
        // image's state.
        bindClick(cell, (ImageItem) getItem(position));
        ImageLoader.with(context).load(((ImageItem) getItem(position)).path).into(cell);
        return cell;
    }

    /** Taps on cells go to the GridView's item listener unless a subclass handles them. */
    protected void bindClick(View cell, ImageItem item) {
    }
}

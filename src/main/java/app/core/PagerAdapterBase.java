/*
 * Builds ViewPager pages through a getView-style method and keeps removed pages in a queue to pass
 * back as convertView. Each page view is also its own key object.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayDeque;

/** A PagerAdapter that builds its pages like a list adapter, reusing the pages it removed. */
public abstract class PagerAdapterBase extends PagerAdapter {
    /**
     * Pages taken out by destroyItem wait here until instantiateItem reuses them.
     */
    private final ArrayDeque<View> recycled = new ArrayDeque<>();

    public abstract View getView(int position, View convertView, ViewGroup parent);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // poll() returns null when the queue is empty, so getView must build a new page when
        // convertView is null.
        View view = getView(position, recycled.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        // The removed page is queued for reuse and is not thrown away.
        recycled.add(view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page. The rebuilt
        // pages then reuse the views in the queue.
        return POSITION_NONE;
    }
}

package app.core;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager adapter of a looping banner: the pager's positions run over the real pages again and
 * again, and getRealPosition maps a pager position to its page.
 */
public abstract class BannerAdapter extends PagerAdapter {
    public abstract int getRealCount();

    public int getRealPosition(int position) {
        int count = getRealCount();
        return count == 0 ? 0 : position % count;
    }
}

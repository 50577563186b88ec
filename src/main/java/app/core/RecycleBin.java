/*
 * Keeps detached views for reuse, split by view type, with each scrap pool a SparseArray keyed by
 * an int position. setViewTypeCount must be called first: it creates one pool per type and makes
 * scrapViews point to pool 0, the pool used when there is only one type. moveActiveToScrap moves
 * active views into the pools, then pruneScrapViews trims each pool to the number of active slots.
 * getScrapView hands views back and prefers one stored under the requested position.
 */
package app.core;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class RecycleBin {

    public SparseArray<View> scrapViews;
    public View[] activeViews = new View[0];
    public int[] activeViewPositions = new int[0];
    public SparseArray<View>[] typedScrapViews;
    public int viewTypeCount;

    /**
     * 从scrap中取出位置匹配的View；找不到时取最后一个，scrap为空时返回null
     */
    public static View retrieveFromScrap(
            final SparseArray<View> scrapViews,
            final int position) {
        int size = scrapViews.size();
        if (size > 0) {
            // 寻找能够被重用的View
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }
            // 没有位置匹配的View，取最后一个
            int index = size - 1;
            View r = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return r;
        } else {
            return null;
        }
    }

    public void addScrapView(View scrap, int position, int viewType) {

        if (viewTypeCount == 1) {
            scrapViews.put(position, scrap);
        } else {
            // With several types, viewType must lie in 0..viewTypeCount-1, because it indexes the
            // pool array directly.
            typedScrapViews[viewType].put(position, scrap);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    public boolean shouldRecycleViewType(int viewType) {
        // Negative types are never pooled, and moveActiveToScrap drops views with such a type.
        return viewType >= 0;
    }

    public View getScrapView(int position, int viewType) {
        if (viewTypeCount == 1) {
            return retrieveFromScrap(scrapViews, position);
        } else if (viewType >= 0 && viewType < typedScrapViews.length) {
            return retrieveFromScrap(typedScrapViews[viewType], position);
        }
        return null;
    }

    public void moveActiveToScrap() {
        View[] activeViews = this.activeViews;
        int[] activeViewPositions = this.activeViewPositions;
        final boolean multipleScraps = viewTypeCount > 1;
        SparseArray<View> scrapViews = this.scrapViews;

        for (int i = activeViews.length - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                // Here activeViewPositions holds each slot's view type, which picks the pool,
                // while the slot index i becomes the key inside that pool.
                final int whichScrap = activeViewPositions[i];

                activeViews[i] = null;
                // The slot is emptied before the type check, so views that aren't pooled still
                // leave the active list.
                activeViewPositions[i] = -1;

                if (!shouldRecycleViewType(whichScrap)) {
                    continue;
                }
                if (multipleScraps) {
                    scrapViews = typedScrapViews[whichScrap];
                }
                scrapViews.put(i, victim);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }
        // The trim caps each pool at the active array's length, which the move leaves unchanged.
        pruneScrapViews();
    }

    /**
     * 每种类型的scrap view数量超过active view数量时，删除多出的部分
     */
    public final void pruneScrapViews() {
        final int maxViews = activeViews.length;
        final int viewTypeCount = this.viewTypeCount;
        final SparseArray<View>[] scrapViews = typedScrapViews;
        for (int i = 0; i < viewTypeCount; ++i) {
            final SparseArray<View> scrap = scrapViews[i];
            final int size = scrap.size();
            // extras is zero or negative while a pool is within the cap, so nothing is removed;
            // otherwise the largest keys go first. Example: cap 3 with keys {0, 1, 4, 6, 8}
            // removes 8, then 6.
            final int extras = size - maxViews;
            int index = size - 1;
            for (int j = 0; j < extras; j++) {
                scrap.remove(scrap.keyAt(index));
                index--;
            }
        }
    }

    public void setViewTypeCount(int viewTypeCount) {
        // A count of zero or less throws, so pool 0 always exists.
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        @SuppressWarnings("unchecked")
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        this.scrapViews = scrapViews[0];
        this.typedScrapViews = scrapViews;
    }

}

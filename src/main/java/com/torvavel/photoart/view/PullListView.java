package com.torvavel.photoart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * The store's product list inside a PullToRefreshLayout; it tells the layout when it is scrolled
 * to its top. Item click positions count from the first product, past the header.
 */
public class PullListView extends ListView {
    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeader(View header) {
        addHeaderView(header, null, false);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null
                : (parent, view, position, id) -> listener.onItemClick(parent, view, position - getHeaderViewsCount(), id));
    }

    public boolean isAtTop() {
        return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }
}

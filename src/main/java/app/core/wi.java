package app.core;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

/** A pager adapter whose page count is e(). */
public abstract class wi extends PagerAdapter {
    public abstract int e();

    @Override
    public int getCount() {
        return e();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

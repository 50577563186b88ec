/*
 * Feeds a list widget the five crop ratios, showing each by its label and coloring the entry at
 * selected orange and the rest white. SCALES and LABELS are parallel arrays matched by index, so
 * both must change together.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The crop ratios (width / height) of the crop bar: 1:1, 3:4, 4:3, 9:16, 16:9. */
public class CropScaleAdapter extends BaseAdapter {
    /**
     * Each value is width divided by height, so 3:4 is 0.75 and 16:9 is about 1.78.
     */
    public static final float[] SCALES = {1f, 3f / 4f, 4f / 3f, 9f / 16f, 16f / 9f};
    public static final String[] LABELS = {"1:1", "3:4", "4:3", "9:16", "16:9"};
    public final Context context;
    /**
     * -1 matches no position, so every label starts white until select is called.
     */
    public int selected = -1;

    public CropScaleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the index; labels already on screen keep their color until getView runs for them
     * again.
     */
    public void select(int position) {
        selected = position;
    }

    @Override
    public int getCount() {
        return SCALES.length;
    }

    @Override
    public Object getItem(int position) {
        return SCALES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; otherwise a new one is made.
        TextView label = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        label.setText(LABELS[position]);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(position == selected ? Color.rgb(255, 152, 0) : Color.WHITE);
        return label;
    }
}

/*
 * Shows each item of a mixed list as a square coloured cell. A MakeupSuit shows its first unit's
 * colour and a number, a MakeupUnit shows its own colour, and id 0 is drawn as a grey "none" cell.
 * The selected position is set from outside and gets padding and full opacity.
 */
package core;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.fenlavo.motu.effectlib.MakeupUnit;

/**
 * The makeup items of one type (MakeupUnit, tagged on its view; id 0 is "none") or the one-key
 * suits (MakeupSuit): a swatch of the item's colour, the selected one framed.
 */
public class MakeupGalleryAdapter extends BaseAdapter {
    private final List<?> items;
    /**
     * -1 selects no cell.
     */
    private int selectedPosition = -1;

    public MakeupGalleryAdapter(List<?> items) {
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused; anything else is replaced.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        int size = (int) (56 * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        view.setGravity(Gravity.CENTER);
        Object item = items.get(position);
        int color;
        String label;
        if (item instanceof MakeupSuit) {
            MakeupSuit suit = (MakeupSuit) item;
            List<MakeupUnit> units = suit.getUnits();
            // OR with 0xFF000000 forces full opacity whatever alpha the stored colour has. A suit
            // with no units falls back to light grey.
            color = units.isEmpty() ? Color.LTGRAY : units.get(0).getColor() | 0xFF000000;
            // Suits are labelled 1, 2, 3 by position, not by id.
            label = String.valueOf(position + 1);
        } else {
            // Any other item is cast to MakeupUnit, so the list may hold only these two types.
            MakeupUnit unit = (MakeupUnit) item;
            color = unit.getId() == 0 ? Color.LTGRAY : unit.getColor() | 0xFF000000;
            label = unit.getId() == 0 ? "\u2205" : "";
        }
        view.setText(label);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(color);
        // A 56dp cell at density 2 is 112 px, so the selected cell gets 11 px of padding.
        int pad = position == selectedPosition ? size / 10 : 0;
        view.setPadding(pad, pad, pad, pad);
        view.setAlpha(position == selectedPosition ? 1f : 0.75f);
        // The tag lets a click handler get the item back from the cell.
        view.setTag(item);
        return view;
    }
}

/*
 * Builds the makeup menu in code as a stack of rows. The rows are compare button, alpha bar,
 * percent text and adjust button, then a lipstick style button with a three-way picker, a one-row
 * grid gallery and one tab per mode title. Callers reach the views through the getters and wire
 * most behaviour themselves; the tabs forward their index to the effect's onIndexClick.
 * setMakeupType gives the gallery a new adapter, from the effect's suits for ONEKEY or from
 * unitsOf otherwise. refreshMenu then frames the item the MakeupController reports as selected.
 */
package core;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.layout.SeekBarLayout;

import java.util.ArrayList;
import java.util.List;

import com.torvavel.lib.view.TwoWaysRangeSeekBar;
import cn.fenlavo.motu.effectlib.GlobalMakeupEffect;
import cn.fenlavo.motu.effectlib.MakeupConstants.MakeupType;
import cn.fenlavo.motu.effectlib.MakeupController;
import cn.fenlavo.motu.effectlib.MakeupUnit;

/**
 * The makeup menu: the alpha bar with its percent text, compare and adjust buttons, the lipstick
 * style picker, the gallery of the current type's items (or one-key suits) and the mode tabs,
 * whose clicks go to the effect's onIndexClick.
 */
public class MakeupMenuLayout extends MaterialLayout {
    public interface LipstickTypeListener {
        void changeLipstickType(int type);
    }

    private final GlobalMakeupEffect effect;
    private final SeekBarLayout alphaLayout;
    private final TextView alphaText;
    private final LinearLayout alphaRow;
    private final Button compareButton;
    private final Button adjustButton;
    private final Button lipstickTypeView;
    private final LinearLayout lipstickPicker;
    private final GridView gallery;
    private final String[] modeTitles;
    private LipstickTypeListener lipstickTypeListener;
    /**
     * Starts at ONEKEY, but the gallery stays empty until setMakeupType is first called.
     */
    private MakeupType type = MakeupType.ONEKEY;
    /**
     * Replaced on each setMakeupType; while null, refreshMenu and clearSelection do nothing.
     */
    private MakeupGalleryAdapter adapter;

    public MakeupMenuLayout(Activity activity, AttributeSet attrs, GlobalMakeupEffect effect) {
        super(activity, attrs);
        this.effect = effect;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        modeTitles = activity.getResources().getStringArray(R.array.e_makeup_modes);

        alphaRow = new LinearLayout(activity);
        alphaRow.setGravity(Gravity.CENTER_VERTICAL);
        compareButton = button(R.string.e_makeup_compare);
        alphaRow.addView(compareButton);
        alphaLayout = new SeekBarLayout(activity, null);
        // The seek bar is stored on the layout's public field before being added, so callers reach
        // it through getAlphaLayout.
        alphaLayout.seekBar = new TwoWaysRangeSeekBar(activity, null);
        alphaLayout.addView(alphaLayout.seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        alphaRow.addView(alphaLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        alphaText = new TextView(activity);
        alphaText.setTextColor(Color.BLACK);
        alphaRow.addView(alphaText);
        adjustButton = button(R.string.e_makeup_adjust);
        alphaRow.addView(adjustButton);
        addView(alphaRow);

        lipstickTypeView = button(R.string.e_makeup_lipstick_style);
        lipstickTypeView.setVisibility(GONE);
        addView(lipstickTypeView);
        lipstickPicker = new LinearLayout(activity);
        // Lipstick types are numbered 1 to 3. A click hides the picker, relabels the style button,
        // then notifies the listener if one is set.
        for (int i = 1; i <= 3; i++) {
            final int t = i;
            Button b = new Button(activity);
            b.setText(activity.getString(R.string.e_makeup_lipstick_type, i));
            b.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    lipstickPicker.setVisibility(GONE);
                    selectLipstickType(t);
                    if (lipstickTypeListener != null) lipstickTypeListener.changeLipstickType(t);
                }
            });
            lipstickPicker.addView(b);
        }
        lipstickPicker.setVisibility(GONE);
        addView(lipstickPicker);

        gallery = new GridView(activity);
        gallery.setNumColumns(GridView.AUTO_FIT);
        // Columns of 60dp hold the 56dp cells, and the grid is 64dp tall, so one row shows at a
        // time.
        gallery.setColumnWidth((int) (60 * activity.getResources().getDisplayMetrics().density));
        addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (64 * activity.getResources().getDisplayMetrics().density)));

        LinearLayout tabs = new LinearLayout(activity);
        // One tab per entry of the mode array, so the index passed to onIndexClick is that entry's
        // position.
        for (int i = 0; i < modeTitles.length; i++) {
            final int index = i;
            TextView tab = new TextView(activity);
            tab.setText(modeTitles[i]);
            tab.setTextColor(Color.BLACK);
            tab.setPadding(12, 12, 12, 12);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MakeupMenuLayout.this.effect.onIndexClick(index);
                }
            });
            tabs.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(tabs);
    }

    private Button button(int text) {
        Button b = new Button(getContext());
        b.setText(text);
        return b;
    }

    public String getModeTitle(int mode) {
        // Out-of-range modes give an empty string.
        return mode >= 0 && mode < modeTitles.length ? modeTitles[mode] : "";
    }

    public SeekBarLayout getAlphaLayout() {
        return alphaLayout;
    }

    public TextView getAlphaTextView() {
        return alphaText;
    }

    public View getCompareButton() {
        return compareButton;
    }

    public View getAdjustButton() {
        return adjustButton;
    }

    public View getLipstickTypeView() {
        return lipstickTypeView;
    }

    public GridView getMakeupGallery() {
        return gallery;
    }

    public void setLipstickTypeChangeListener(LipstickTypeListener listener) {
        lipstickTypeListener = listener;
    }

    public void showLipstickTypePicker() {
        lipstickPicker.setVisibility(VISIBLE);
    }

    public void selectLipstickType(int lipstickType) {
        lipstickTypeView.setText(getContext().getString(R.string.e_makeup_lipstick_type, lipstickType));
    }

    /** The first lipstick of the list, a copy, for a style picked before any lipstick. */
    public MakeupUnit getLipstickAdapterDefaultItem() {
        List<MakeupUnit> units = unitsOf(MakeupType.LIPSTICK);
        // Index 0 of unitsOf is the "none" placeholder, so index 1 is the first real lipstick.
        // When the suits hold no lipstick, a copy of the placeholder is returned.
        return units.size() > 1 ? units.get(1).copy() : units.get(0).copy();
    }

    public void clearLipstickSelection() {
        // The selection is cleared only while the lipstick gallery is showing.
        if (type == MakeupType.LIPSTICK) clearSelection();
    }

    public void clearSelection() {
        if (adapter != null) {
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    public void setMakeupType(MakeupType makeupType) {
        type = makeupType;
        lipstickTypeView.setVisibility(GONE);
        lipstickPicker.setVisibility(GONE);
        // ONEKEY passes the effect's own suit list; other types get a freshly built list.
        // refreshMenu runs before setAdapter, so the grid first draws with the selection set.
        adapter = new MakeupGalleryAdapter(makeupType == MakeupType.ONEKEY ? effect.mOneKeyMakeupUnits : unitsOf(makeupType));
        refreshMenu();
        gallery.setAdapter(adapter);
    }

    public void showLipstickMenu() {
        // setMakeupType hides the style button, so it must run before the button is made visible
        // again.
        setMakeupType(MakeupType.LIPSTICK);
        lipstickTypeView.setVisibility(VISIBLE);
        selectLipstickType(MakeupController.getInstance().getSelectedLipstickType());
    }

    /** Marks the item of the current type that the controller has selected. */
    public void refreshMenu() {
        if (adapter == null) return;
        // Selections are keyed by the type's index; for ONEKEY the ids compared below are suit
        // ids.
        int id = MakeupController.getInstance().getSelected(type.getIndex());
        int pos = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            int itemId = item instanceof MakeupSuit ? ((MakeupSuit) item).getId() : ((MakeupUnit) item).getId();
            // Id 0 means nothing is selected, so no cell is framed. There is no break, so with
            // duplicate ids the last match wins. Example: items with ids 0, 3 and 7 and selected
            // id 7 give position 2.
            if (itemId == id && id != 0) pos = i;
        }
        adapter.setSelectedPosition(pos);
        adapter.notifyDataSetChanged();
    }

    public void resetMenu() {
        // Compare shows only when the controller's isEmpty returns false; adjust is hidden either
        // way.
        compareButton.setVisibility(MakeupController.getInstance().isEmpty() ? INVISIBLE : VISIBLE);
        adjustButton.setVisibility(INVISIBLE);
    }

    public void showEmptyMenu() {
        compareButton.setVisibility(INVISIBLE);
    }

    public void showDefaultMenu() {
        setMakeupType(type);
    }

    public void showAlphaSeekBar() {
        alphaLayout.setVisibility(VISIBLE);
        alphaText.setVisibility(VISIBLE);
    }

    public void showAlphaBar() {
        alphaRow.setVisibility(VISIBLE);
        compareButton.setVisibility(VISIBLE);
        adjustButton.setVisibility(VISIBLE);
    }

    public void hideAlphaControls() {
        alphaLayout.setVisibility(INVISIBLE);
        alphaText.setVisibility(INVISIBLE);
        adjustButton.setVisibility(INVISIBLE);
    }

    /** "None" (id 0) followed by the distinct items of that type in the built-in suits. */
    private List<MakeupUnit> unitsOf(MakeupType makeupType) {
        // Each call builds a new list. A unit id already seen is skipped, so the first occurrence
        // across the suits wins: suits with lipstick ids 2, 5 and 2 give none, 2, 5.
        List<MakeupUnit> units = new ArrayList<>();
        units.add(new MakeupUnit(makeupType, 0, 0, ""));
        List<Integer> ids = new ArrayList<>();
        for (MakeupSuit suit : effect.mOneKeyMakeupUnits) {
            for (MakeupUnit u : suit.getUnits()) {
                if (u.getMakeupType() == makeupType && !ids.contains(u.getId())) {
                    ids.add(u.getId());
                    units.add(u.copy());
                }
            }
        }
        return units;
    }
}

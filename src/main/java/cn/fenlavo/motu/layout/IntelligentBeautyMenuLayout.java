/*
 * Two equal-width text buttons side by side, where the highlight follows the callback's answer and
 * not the tap itself. A click asks the callback, and only a true reply moves the selection, so a
 * refused switch leaves the old button highlighted. Until setmCallback is called, taps do nothing
 * at all.
 */
package cn.fenlavo.motu.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smoother.slimming.eyelid.autobeauty.R;

/**
 * The reshape editor's menu: an "Auto" and a "Manual" button; a tap goes to the callback, whose
 * answer (true = handled) marks that button selected.
 */
public class IntelligentBeautyMenuLayout extends LinearLayout {
    public interface Callback {
        boolean clickAuto();

        boolean clickManual();
    }

    private final TextView autoButton;
    private final TextView manualButton;
    private Callback mCallback;

    public IntelligentBeautyMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        autoButton = addButton(R.string.g_menu_auto);
        manualButton = addButton(R.string.g_menu_manual);
        // A null callback or a false answer from clickAuto keeps whichever button was selected
        // before.
        autoButton.setOnClickListener(v -> {
            if (mCallback != null && mCallback.clickAuto()) {
                select(autoButton);
            }
        });
        manualButton.setOnClickListener(v -> {
            if (mCallback != null && mCallback.clickManual()) {
                select(manualButton);
            }
        });
    }

    private TextView addButton(int text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 splits the row evenly between the two buttons.
        addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        return button;
    }

    /**
     * Afterwards exactly one of the two buttons is selected.
     */
    private void select(TextView button) {
        autoButton.setSelected(button == autoButton);
        manualButton.setSelected(button == manualButton);
    }

    public void setmCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Besides disabling both buttons, dims the whole menu to half opacity; the current selection
     * is kept.
     */
    public void setMenuEnabled(boolean enabled) {
        autoButton.setEnabled(enabled);
        manualButton.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}

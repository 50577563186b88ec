/*
 * A white vertical panel of three rows: eye, face and lipstick checkboxes, then brush and eraser
 * buttons, then a help button. Every control reports to the single OnAdjustListener through an
 * index fixed when the control is built. The show and hide methods toggle the first two rows
 * independently, and GONE frees their space. Nothing reaches the listener until setListener has
 * been called.
 */
package cn.fenlavo.motu.layout;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.smoother.slimming.eyelid.autobeauty.R;

/**
 * The menu of the makeup adjust mode: one-key part switches (eye, face, lipstick), the hair
 * brush and eraser, and the help button.
 */
public class MakeupAdjustLayout extends LinearLayout {
    public interface OnAdjustListener {
        void clickEye(boolean check);

        void clickFace(boolean check);

        void clickLipstick(boolean check);

        void clickEraser();

        void clickBrush();

        void clickQuestion();
    }

    private OnAdjustListener listener;
    private final LinearLayout oneKeyOptions;
    private final LinearLayout hairOptions;
    private final CheckBox eye, face, lipstick;

    public MakeupAdjustLayout(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // This row must exist before the check calls below, because each new box adds itself to
        // it.
        oneKeyOptions = new LinearLayout(activity);
        eye = check(R.string.e_adjust_eye, 0);
        face = check(R.string.e_adjust_face, 1);
        lipstick = check(R.string.e_adjust_lipstick, 2);
        addView(oneKeyOptions);
        hairOptions = new LinearLayout(activity);
        hairOptions.addView(button(R.string.e_adjust_brush, 0));
        hairOptions.addView(button(R.string.e_adjust_eraser, 1));
        addView(hairOptions);
        addView(button(R.string.e_adjust_help, 2));
    }

    /**
     * Builds a checkbox, adds it to the one-key row and routes its changes by which: 0 goes to
     * clickEye, 1 to clickFace and any other value to clickLipstick.
     */
    private CheckBox check(int text, final int which) {
        CheckBox box = new CheckBox(getContext());
        box.setText(text);
        box.setTextColor(Color.BLACK);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean checked) {
                // Changes made while the box isn't pressed, such as the setChecked calls in
                // resetOneKeyOptions, stop here, so only a user's tap notifies the listener.
                if (listener == null || !b.isPressed()) return;
                if (which == 0) listener.clickEye(checked);
                else if (which == 1) listener.clickFace(checked);
                else listener.clickLipstick(checked);
            }
        });
        oneKeyOptions.addView(box);
        return box;
    }

    /**
     * The listener is chosen by which: 0 calls clickBrush, 1 calls clickEraser and any other value
     * calls clickQuestion. This order differs from the interface's order of declaration.
     */
    private Button button(int text, final int which) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setListener are dropped.
                if (listener == null) return;
                if (which == 0) listener.clickBrush();
                else if (which == 1) listener.clickEraser();
                else listener.clickQuestion();
            }
        });
        return b;
    }

    public void setListener(OnAdjustListener listener) {
        this.listener = listener;
    }

    public void showOneKeyOptions() {
        oneKeyOptions.setVisibility(VISIBLE);
    }

    public void hideOneKeyOptions() {
        oneKeyOptions.setVisibility(GONE);
    }

    /**
     * Checks all three boxes without telling the listener, since the boxes aren't pressed. A box
     * that is already checked fires no change at all.
     */
    public void resetOneKeyOptions() {
        eye.setChecked(true);
        face.setChecked(true);
        lipstick.setChecked(true);
    }

    public void showHairOptions() {
        hairOptions.setVisibility(VISIBLE);
    }

    public void hideHairOptions() {
        hairOptions.setVisibility(GONE);
    }
}

/*
 * Builds one bottom-bar tab from an inflated icon, red-dot image and title, configured from XML
 * attributes at construction. The view handles its own touches: a press highlights it, and on
 * release the highlight falls back to the stored selection state and the click listener runs, so
 * setListener must be called before the first tap. setSelected stores the selection flag that
 * isSelected and the touch handler read, while setPressed changes only how the view, icon and
 * title look. setNew switches the red dot between a marker drawable and no image.
 */
package com.torvavel.photoart.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.FilterStyleable;

/**
 * 底部按钮选择栏
 */
public class BottomItemLayout extends RelativeLayout implements View.OnTouchListener {

    public ImageView iconImage = null;
    public ImageView redDot = null;
    public TextView titleText = null;

    /**
     * Selection flag kept apart from the View's own selected state; only setSelected writes it,
     * and isSelected returns it.
     */
    public boolean selected;
    public android.view.View itemView = null;
    /**
     * Click listener that onTouch calls on ACTION_UP.
     */
    public OnClickListener listener = null;

    /**
     * Text appearance resource read from XML; stays 0 when the attribute is missing.
     */
    public int textAppearance;

    public BottomItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        setFocusable(true);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        itemView = layoutInflater.inflate(R.layout.bottom_item_layout, this);

        setOnTouchListener(this);

        iconImage = itemView.findViewById(R.id.bottom_item_img);
        redDot = itemView.findViewById(R.id.bottom_item_red);
        titleText = itemView.findViewById(R.id.bottom_item_txt);

        // The indices passed to the getters below are positions in
        // FilterStyleable.BottomItemLayout; each lookup defaults to 0 and only positive resource
        // ids are applied, so a missing attribute leaves the inflated default in place.
        TypedArray styledAttributes =
                context.obtainStyledAttributes(attrs, FilterStyleable.BottomItemLayout);

        int backgroundResId = styledAttributes.getResourceId(0, 0);
        if (backgroundResId > 0) {
            itemView.setBackgroundResource(backgroundResId);
        }
        int titleSrc = styledAttributes.getResourceId(12, 0);
        if (titleSrc > 0) {
            titleText.setText(titleSrc);
        }
        textAppearance = styledAttributes.getResourceId(10, 0);
        if (textAppearance > 0) {
            titleText.setTextAppearance(context, textAppearance);
        }
        int dotSrc = styledAttributes.getResourceId(8, 0);
        if (dotSrc > 0) {
            redDot.setImageResource(dotSrc);
        }
        int imageSrc = styledAttributes.getResourceId(4, 0);
        if (imageSrc > 0) {
            iconImage.setImageResource(imageSrc);
        }

        styledAttributes.recycle();
        // Clears the red dot, including any image the dot attribute set just above.
        setNew(false);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming ACTION_DOWN is what lets the later events of the gesture arrive here. Move
        // events are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setPressed(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // On release the pressed look returns to the selection state, so a selected tab stays
            // highlighted and an unselected one clears.
            v.setPressed(isSelected());
            listener.onClick(this);

        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setPressed(isSelected());
        }
        return true;
    }

    public void setListener(android.view.View.OnClickListener listener) {
        this.listener = listener;
        // Also registered as the regular click listener so performClick reaches it, while finger
        // taps arrive through onTouch.
        setOnClickListener(listener);
    }

    public void setNew(boolean isNew) {
        if (isNew) {
            redDot.setImageResource(R.drawable.bottom_tab_new_point);
        } else {
            redDot.setImageResource(0);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        // Pressing sets the View's selected state rather than its pressed state and leaves the
        // selected field alone, so isSelected does not change.
        super.setSelected(pressed);
        iconImage.setPressed(pressed);
        titleText.setPressed(pressed);
    }

    @Override
    public void setSelected(boolean value) {
        super.setSelected(value);
        iconImage.setPressed(value);
        titleText.setPressed(value);
        this.selected = value;
    }

    /**
     * A resId of 0 hides the title instead of setting text; the null guard returns when the layout
     * has no title view.
     */
    public void setTxt(int resId) {
        if (titleText == null) {
            return;
        }
        if (resId == 0) {
            titleText.setVisibility(GONE);
        } else {
            titleText.setVisibility(VISIBLE);
            titleText.setText(resId);
        }
    }

    /**
     * A null string hides the title; any other string shows it.
     */
    public void setTxt(String str) {
        if (titleText == null) {
            return;
        }
        if (str != null) {
            titleText.setVisibility(VISIBLE);
            titleText.setText(str);
        } else {
            titleText.setVisibility(GONE);
        }
    }

}

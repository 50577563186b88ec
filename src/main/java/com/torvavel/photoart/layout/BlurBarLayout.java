/*
 * Shows a blur strength bar plus three mode tabs (circle, line, global) and reports the chosen
 * mode to one registered listener. A tap on a tab goes through onClick, which highlights that
 * tab's icon and text, dims the other two, then calls setType with 0, 1 or 2. setType maps that
 * number to a BlurType and notifies the listener. Calling setType directly notifies without
 * changing the tab highlighting, and with no listener set the change is dropped.
 */
package com.torvavel.photoart.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.smoother.slimming.eyelid.autobeauty.R;

public class BlurBarLayout extends SeekBarLayout implements View.OnClickListener{

    /**
     * The degree bar inflated from the layout, handed out through getBlurSeekBar.
     */
    public DegreeBarLayout blurSeekBar;

    public ViewGroup circleLayout;
    public ImageView circleImage;
    public TextView circleText;

    public ViewGroup lineLayout;
    public ImageView lineImage;
    public TextView lineText;

    public ViewGroup globalLayout;
    public ImageView globalImage;
    public TextView globalText;

    public enum BlurType {
        ByCircle,
        ByLine,
        ByGlobal
    }

    /**
     * Single listener slot; setting a new listener replaces the previous one.
     */
    public OnBlurTypeChangeListener listener;

    public interface OnBlurTypeChangeListener {

        void onBlurTypeChanged(BlurType type);
    }

    public BlurBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater factory = LayoutInflater.from(context);
        // Inflating with this view as root attaches the children directly to it, so the plain
        // findViewById calls below find the same views as root.findViewById.
        View root = factory.inflate(R.layout.blur_bar_layout, this);
        blurSeekBar = root.findViewById(R.id.seekbar_1);

        circleLayout = root.findViewById(R.id.blur_by_circle);
        circleImage = findViewById(R.id.blur_by_circle_img);
        circleText = findViewById(R.id.blur_by_circle_text);

        lineLayout = root.findViewById(R.id.blur_by_line);
        lineImage = findViewById(R.id.blur_by_line_img);
        lineText = findViewById(R.id.blur_by_line_text);

        globalLayout = root.findViewById(R.id.blur_by_global);
        globalImage = findViewById(R.id.blur_by_global_img);
        globalText = findViewById(R.id.blur_by_global_text);

        // This view handles all three tab clicks itself and tells them apart by view id in
        // onClick.
        circleLayout.setOnClickListener(this);
        lineLayout.setOnClickListener(this);
        globalLayout.setOnClickListener(this);
    }

    public void reset() {

    }

    public DegreeBarLayout getBlurSeekBar() {
        return blurSeekBar;
    }

    public View getCompareView() {
        // Looked up on every call rather than cached; returns null if the inflated layout has no
        // view with this id.
        return findViewById(R.id.compare_button);
    }

    public void setOnBlurTypeChangeListener(OnBlurTypeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each case gives the tapped tab the pressed icon and tint color and gives the other two
        // their normal icon and white text, so after a tap one tab looks selected. Clicks from any
        // other view id fall through with no change.
        switch (v.getId()) {
            case R.id.blur_by_circle: {
                circleImage.setBackgroundResource(R.drawable.blur_circle_pressed_icon);
                lineImage.setBackgroundResource(R.drawable.blur_line_icon);
                globalImage.setBackgroundResource(R.drawable.blur_global_icon);

                circleText.setTextColor(getResources().getColor(R.color.tint_color));
                lineText.setTextColor(getResources().getColor(R.color.text_color_white_normal));
                globalText.setTextColor(getResources().getColor(R.color.text_color_white_normal));

                setType(0);
                break;
            }
            case R.id.blur_by_line: {
                circleImage.setBackgroundResource(R.drawable.blur_circle_icon);
                lineImage.setBackgroundResource(R.drawable.blur_line_pressed_icon);
                globalImage.setBackgroundResource(R.drawable.blur_global_icon);

                circleText.setTextColor(getResources().getColor(R.color.text_color_white_normal));
                lineText.setTextColor(getResources().getColor(R.color.tint_color));
                globalText.setTextColor(getResources().getColor(R.color.text_color_white_normal));

                setType(1);
                break;
            }
            case R.id.blur_by_global: {
                circleImage.setBackgroundResource(R.drawable.blur_circle_icon);
                lineImage.setBackgroundResource(R.drawable.blur_line_icon);
                globalImage.setBackgroundResource(R.drawable.blur_global_pressed_icon);

                circleText.setTextColor(getResources().getColor(R.color.text_color_white_normal));
                lineText.setTextColor(getResources().getColor(R.color.text_color_white_normal));
                globalText.setTextColor(getResources().getColor(R.color.tint_color));

                setType(2);
                break;
            }
        }
    }

    /**
     * Values outside 0 to 2 do nothing; for example setType(1) sends BlurType.ByLine, and
     * setType(3) sends nothing.
     */
    public void setType(int type) {
        if (type == 0) {
            if (listener != null) {
                listener.onBlurTypeChanged(BlurType.ByCircle);
            }
        } else if (type == 1) {
            if (listener != null) {
                listener.onBlurTypeChanged(BlurType.ByLine);
            }
        } else if (type == 2) {
            if (listener != null) {
                listener.onBlurTypeChanged(BlurType.ByGlobal);
            }
        }
    }
}

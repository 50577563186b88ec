/*
 * Binds the watermark switch to a settings row. execute() flips the stored preference and then
 * redraws the indicator, if one has been bound. bindIndicator() remembers the view, so later
 * toggles update it.
 */
package app.core;

import android.content.Context;
import android.widget.ImageView;

import com.smoother.slimming.eyelid.autobeauty.R;

/** Settings row switching the watermark on saved images; its indicator shows the state. */
public class IndicatorSettingItem extends ContextTask {
    public ImageView indicator;

    public IndicatorSettingItem(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return context.getString(R.string.setting_watermark);
    }

    @Override
    public void execute() {
        // The flag is read and then written, so each call turns the watermark off if it was on and
        // on if it was off.
        AppPrefs.setAddWatermark(!AppPrefs.isAddWatermark());
        if (indicator != null) {
            bindIndicator(indicator);
        }
    }

    @Override
    public boolean isAvailable() {
        // The row is offered in every state.
        return true;
    }

    public void bindIndicator(ImageView view) {
        indicator = view;
        view.setImageResource(AppPrefs.isAddWatermark() ? R.drawable.setting_indicator_on : R.drawable.setting_indicator_off);
    }
}

/*
 * A focusable popup built from menu_popup with three entries. Each tap starts the matching
 * activity from the host activity and then closes the popup.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.comics.AboutActivity;
import com.torvavel.photoart.comics.PrivacyPolicyActivity;
import com.torvavel.photoart.setting.SettingActivity;

/** Home's menu: settings, about and the privacy policy. */
public class MenuPopup extends PopupWindow implements View.OnClickListener {
    private final Activity activity;

    public MenuPopup(Activity activity, int width, int height) {
        // The content view is inflated without a parent. The last argument makes the popup
        // focusable, so it takes key and back events while it is shown.
        super(LayoutInflater.from(activity).inflate(R.layout.menu_popup, null), width, height, true);
        this.activity = activity;
        View content = getContentView();
        content.findViewById(R.id.menu_setting).setOnClickListener(this);
        content.findViewById(R.id.menu_about).setOnClickListener(this);
        content.findViewById(R.id.menu_privacy).setOnClickListener(this);
        // With focusable set, a touch outside the popup dismisses it.
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        // Any view id other than setting or about falls through to the privacy policy screen.
        Class<?> target;
        int id = v.getId();
        if (id == R.id.menu_setting) {
            target = SettingActivity.class;
        } else if (id == R.id.menu_about) {
            target = AboutActivity.class;
        } else {
            target = PrivacyPolicyActivity.class;
        }
        activity.startActivity(new Intent(activity, target));
        // The popup closes only after startActivity has been called, so the tap opens the screen
        // first.
        dismiss();
    }
}

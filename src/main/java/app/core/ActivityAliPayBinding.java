/*
 * Holds the pay page's views, found once by id when the layout is inflated, so the pay screen
 * reads them as fields instead of searching the view tree each time. inflate() is the only way to
 * build one, and getRoot() gives the view to set as the screen's content.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The views of activity_ali_pay. */
public final class ActivityAliPayBinding {
    public final View root;
    public final View backButton;
    public final View statusBarSpace;
    public final TextView userNameText;
    public final TextView vipStatusText;
    public final View vipTipView;
    public final TextView vipDescTitle;
    public final ViewGroup product1;
    public final ViewGroup product2;
    public final TextView agreementText;
    public final ViewGroup payButton;

    private ActivityAliPayBinding(View root) {
        // Each lookup below runs once, here; a field is null when the inflated layout has no view
        // with that id.
        this.root = root;
        backButton = root.findViewById(R.id.back_btn);
        statusBarSpace = root.findViewById(R.id.status_bar);
        userNameText = root.findViewById(R.id.pay_user_name);
        vipStatusText = root.findViewById(R.id.pay_vip_status);
        vipTipView = root.findViewById(R.id.pay_vip_tip);
        vipDescTitle = root.findViewById(R.id.pay_vip_desc_title);
        product1 = root.findViewById(R.id.pay_product_1);
        product2 = root.findViewById(R.id.pay_product_2);
        agreementText = root.findViewById(R.id.user_agreement);
        payButton = root.findViewById(R.id.pay_button);
    }

    public View getRoot() {
        return root;
    }

    public static ActivityAliPayBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and attachToRoot false, so the layout root's attributes that
        // need a parent are not applied until the caller adds the root to a container.
        return new ActivityAliPayBinding(inflater.inflate(R.layout.activity_ali_pay, null, false));
    }
}

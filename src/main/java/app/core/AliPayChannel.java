package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.global.pay.common.UserVipInfoConfig;
import com.global.pay.ui.alipay.AliPayActivity;
import com.torvavel.photoart.comics.MainApplication;

/**
 * The Alipay channel: pays through the pay page, and counts the user as paid once a payment there
 * has succeeded (kept in the running application's preferences).
 */
public class AliPayChannel implements PayProvider {

    private static SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences("ali_pay_channel", Context.MODE_PRIVATE);
    }

    @Override
    public boolean isPaid() {
        return prefs().getBoolean("paid", false);
    }

    @Override
    public boolean isPayAvailable() {
        return true;
    }

    @Override
    public void initChannels(Context context) {
        init(context);
    }

    @Override
    public void init(Context context) {
    }

    /** The pay page's paid answer: the paid mark, and the user a VIP without end (the mark has none). */
    public static void recordPayment() {
        prefs().edit().putBoolean("paid", true).commit();
        LoginUserInfo user = UserVipInfoConfig.Companion.getInstance().getLoginUserInfo();
        user.setVip(true);
        user.setVipFinishAt(-1);
        UserVipInfoConfig.Companion.getInstance().updateLoginUserInfo(user);
    }

    @Override
    public void pay(Context context, String source, final PayResultCallback callback) {
        AliPayActivity.Companion.start(context, source, new PayResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        });
    }
}

package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.global.pay.ui.alipay.AliPayActivity;

/**
 * The Alipay channel: pays through the pay page, and counts the user as paid once a payment there
 * has succeeded.
 */
public class AliPayChannel implements PayProvider {
    private SharedPreferences prefs;

    @Override
    public boolean isPaid() {
        return prefs != null && prefs.getBoolean("paid", false);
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
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("ali_pay_channel", Context.MODE_PRIVATE);
        }
    }

    @Override
    public void pay(Context context, String source, final PayResultCallback callback) {
        init(context);
        AliPayActivity.Companion.start(context, source, new PayResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    prefs.edit().putBoolean("paid", true).commit();
                }
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        });
    }
}

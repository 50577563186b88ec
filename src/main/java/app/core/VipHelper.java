package app.core;

import android.content.Context;

import com.global.pay.common.PayHelper;

import kotlin.Unit;

/**
 * The pay check of store packs: a paid pack stays locked until the user has paid through the pay
 * page; showVipDialog opens that page.
 */
public final class VipHelper {
    public static final VipHelper INSTANCE = new VipHelper();

    public interface Listener {
        default void onResult(boolean paid) {
        }
    }

    private VipHelper() {
    }

    public boolean isVip(StickerItem item) {
        return item != null && item.isPaid() && !PayHelper.Companion.getInstance().isPaid();
    }

    public void showVipDialog(Context context, String source, final Listener listener) {
        PayHelper.Companion.getInstance().payWithCallback(context, source, paid -> {
            listener.onResult(paid);
            return Unit.INSTANCE;
        });
    }
}

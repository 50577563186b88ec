/*
 * Gathers three string resource ids in one class for showing a user's VIP status.
 */
package app.core;

/** The VIP status texts. */
public final class VipStrings {
    public static final int vip_forever_vip = R.string.vip_forever_vip;
    public static final int vip_finish_time = R.string.vip_finish_time;
    public static final int vip_not_vip = R.string.vip_not_vip;
}

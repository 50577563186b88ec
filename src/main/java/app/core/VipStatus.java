package app.core;

/** vip: an active membership; active: lifetime or in a renewing cycle. */
public final class VipStatus {
    public final boolean vip;
    public final boolean active;

    public VipStatus(boolean vip, boolean active) {
        this.vip = vip;
        this.active = active;
    }
}

/*
 * Logged-in user record with token, id, name, avatar and VIP fields, plus value equality, hashing
 * and a text form over all seven fields. Display helpers fall back to the token when the name or
 * id is empty. VIP status combines the flag, the finish timestamp and the in-cycle flag. The
 * nine-argument constructor fills defaults from a bit mask, and the token-only constructor relies
 * on it.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class LoginUserInfo {
    public String headImgUrl;
    public String id;
    public boolean inCycle;
    public String token;
    public String username;
    public boolean vip;
    public long vipFinishAt;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoginUserInfo)) {
            return false;
        }
        LoginUserInfo loginUserInfo = (LoginUserInfo) obj;
        // All seven fields take part in equality, and the string fields are compared null-safely.
        if (!KotlinIntrinsics.areEqual((Object) this.token, (Object) loginUserInfo.token) || !KotlinIntrinsics.areEqual((Object) this.id, (Object) loginUserInfo.id) || !KotlinIntrinsics.areEqual((Object) this.username, (Object) loginUserInfo.username) || !KotlinIntrinsics.areEqual((Object) this.headImgUrl, (Object) loginUserInfo.headImgUrl) || this.vip != loginUserInfo.vip || this.vipFinishAt != loginUserInfo.vipFinishAt || this.inCycle != loginUserInfo.inCycle) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier chain. Nullable strings add 0 when null, and the long folds
        // its two halves with xor.
        int hashCode = this.token.hashCode() * 31;
        String str = this.id;
        int i = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        String str3 = this.username;
        int i2 = (i + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.headImgUrl;
        int i3 = (i2 + (str4 == null ? 0 : str4.hashCode())) * 31;
        int vipHash = this.vip ? 1 : 0;
        int hashCode2 = (i3 + vipHash) * 31;
        long j = this.vipFinishAt;
        int i9 = (hashCode2 + ((int) (j ^ (j >>> 32)))) * 31;
        return i9 + (this.inCycle ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LoginUserInfo(token=");
        sb.append(this.token);
        sb.append(", id=");
        sb.append(this.id);
        sb.append(", username=");
        sb.append(this.username);
        sb.append(", headImgUrl=");
        sb.append(this.headImgUrl);
        sb.append(", isVip=");
        sb.append(this.vip);
        sb.append(", vipFinishAt=");
        sb.append(this.vipFinishAt);
        sb.append(", inCycle=");
        sb.append(this.inCycle);
        sb.append(")");
        return sb.toString();
    }

    public LoginUserInfo(String str, String str2, String str3, String str4, boolean z, long j, boolean z2) {
        this.token = str;
        this.id = str2;
        this.username = str3;
        this.headImgUrl = str4;
        this.vip = z;
        this.vipFinishAt = j;
        this.inCycle = z2;
    }

    public final String getDisplayName() {
        if (TextUtils.isEmpty(this.username)) {
            String str = this.token;
            // With no username, the first up to six characters of the token are shown. For
            // example, "abc123xyz" gives "abc123", and a 4-character token is returned whole.
            String substring = str.substring(0, RangeUtils.coerceAtMost(str.length(), 6));
            return substring;
        }
        String str2 = this.username;
        return str2;
    }

    public final String getHeadImgUrl() {
        return this.headImgUrl;
    }

    public final String getId() {
        return this.id;
    }

    public final boolean getInCycle() {
        return this.inCycle;
    }

    public final String getUserId() {
        // An empty or null id makes the token act as the user id.
        if (TextUtils.isEmpty(this.id)) {
            return this.token;
        }
        String str = this.id;
        return str;
    }

    public final String getUsername() {
        return this.username;
    }

    public final long getVipFinishAt() {
        return this.vipFinishAt;
    }

    public final String getVipStatusText(Context context) {
        if (isVip()) {
            // Lifetime and in-cycle VIPs both get the permanent label. Other VIPs get their finish
            // time formatted as yyyy-MM-dd in the default time zone.
            if (isLifetimeVip() || isVipInCycle()) {
                String string = context.getString(VipStrings.vip_forever_vip);
                return string;
            }
            String format = new SimpleDateFormat("yyyy-MM-dd").format(new Date(this.vipFinishAt));
            String string2 = context.getString(VipStrings.vip_finish_time, new Object[]{format});
            return string2;
        }
        String string3 = context.getString(VipStrings.vip_not_vip);
        return string3;
    }

    public final boolean isLifetimeVip() {
        boolean z = false;
        // Lifetime means the VIP flag is set and vipFinishAt is negative.
        if (!isVipFlagSet() || this.vipFinishAt >= 0) {
            return false;
        }
        z = true;
        return z;
    }

    public final boolean isVip() {
        boolean z = true;
        // VIP requires the flag, plus either lifetime status or a finish time still in the future.
        // For example, a finish time 1000 ms ahead gives true, and one 0 ms ahead gives false.
        if (!isVipFlagSet() || !isLifetimeVip() && this.vipFinishAt - System.currentTimeMillis() <= 0) {
            z = false;
        }
        return z;
    }

    public final boolean isVipFlagSet() {
        return this.vip;
    }

    public final boolean isVipInCycle() {
        return isVipFlagSet() && this.inCycle;
    }

    public final void setHeadImgUrl(String str) {
        this.headImgUrl = str;
    }

    public final void setId(String str) {
        this.id = str;
    }

    public final void setInCycle(boolean z) {
        this.inCycle = z;
    }

    public final void setToken(String str) {
        this.token = str;
    }

    public final void setUsername(String str) {
        this.username = str;
    }

    public final void setVip(boolean z) {
        this.vip = z;
    }

    public final void setVipFinishAt(long j) {
        this.vipFinishAt = j;
    }

    public LoginUserInfo(String token) {
        // Mask 126 is 2+4+8+16+32+64, so every field except the token takes its default: empty
        // strings for id, name and avatar, then false, 0 and false.
        this(token, null, null, null, false, 0L, false, 126, null);
    }

    // Bit i of the mask selects the default value for the corresponding parameter.
    public LoginUserInfo(String str, String str2, String str3, String str4, boolean z, long j, boolean z2, int i, DefaultConstructorMarker marker) {
        // Bit 1 has no check, so the token is always taken as passed. Bits 8 and 64 are written
        // with the condition reversed but give the same result as the others: when the bit is set,
        // the default is used.
        this(str, (i & 2) != 0 ? "" : str2, (i & 4) != 0 ? "" : str3, (i & 8) == 0 ? str4 : "", (i & 16) != 0 ? false : z,
                (i & 32) != 0 ? 0 : j, (i & 64) == 0 ? z2 : false);
    }
}

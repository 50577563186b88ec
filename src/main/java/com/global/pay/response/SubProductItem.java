/*
 * Describes a purchasable item, adding an item type, a subscribe type and an optional follow-up
 * period to the price and period data inherited from SubscribeInfo. The subscribe type and the
 * next fee together decide whether the item is ex-gratia. That in turn decides whether the period
 * text built by getPriceDescText is wrapped in the ex-gratia format. getNextSubscribe supplies the
 * terms that follow the current period, and falls back to this item's own values when no usable
 * follow-up is attached.
 */
package com.global.pay.response;

import android.content.Context;

import androidx.annotation.Keep;

import app.core.PayStrings;
import app.core.SubscribeInfo;
import app.core.mz0;

@Keep
public final class SubProductItem extends SubscribeInfo {
    @mz0("itemType")
    private final String itemType;
    @mz0("subscribeType")
    private final int subscribeType;
    @mz0("nextSubscribeInfo")
    private final SubscribeInfo nextSubscribeInfo;

    public SubProductItem(
            int id,
            int totalFee,//价格
            Integer nextFee,//下次付费金额
            int duration,//周期
            String durationUnit,//周期时长单位
            String itemType,
            int subscribeType,
            SubscribeInfo nextSubscribeInfo) {
        super(id, totalFee, nextFee, duration, durationUnit);
        this.itemType = itemType;
        this.subscribeType = subscribeType;
        this.nextSubscribeInfo = nextSubscribeInfo;
    }

    public final String getItemType() {
        return itemType;
    }

    public final SubscribeInfo getNextSubscribe() {
        // The attached follow-up is used only when it is present and carries a duration unit;
        // otherwise a new SubscribeInfo is built from this item's own fields.
        if (nextSubscribeInfo != null && nextSubscribeInfo.getDurationUnit() != null) {
            return nextSubscribeInfo;
        } else {
            Integer nextFee = getNextFee();
            // The fee falls back to the total fee when nextFee is null, e.g. totalFee 999 with
            // nextFee null gives a follow-up priced 999, while the raw, possibly null nextFee is
            // still passed on as its next fee.
            return new SubscribeInfo(getId(), nextFee != null ? nextFee : getTotalFee(), getNextFee(), getDuration(),
                    getDurationUnit());
        }
    }

    public final SubscribeInfo getNextSubscribeInfo() {
        return nextSubscribeInfo;
    }

    /**
     * Builds the text for the subscription period; ex-gratia items wrap it in the ex-gratia format.
     */
    public final String getPriceDescText(Context context) {
        String durationUnit = getDurationUnit();
        String unit;
        if (durationUnit == null) {
            unit = "";
        } else {
            switch (durationUnit) {
                case "YEAR":
                    // A duration above 1 prefixes the number to the plural unit string, e.g.
                    // duration 2 gives "2" followed by the years text; a duration of 1 or less
                    // uses the singular string.
                    unit = getDuration() > 1 ? getDuration() + context.getString(PayStrings.unitYears)
                            : context.getString(PayStrings.unitYearOne);
                    break;

                case "MONTH":
                    // Months differ from the other units: the count is passed as a format argument
                    // to the string instead of being prefixed to it.
                    unit = getDuration() > 1
                            ? String.valueOf(context.getString(PayStrings.unitMonths, String.valueOf(getDuration())))
                            : context.getString(PayStrings.unitMonthOne);
                    break;

                case "WEEK":
                    unit = getDuration() > 1 ? getDuration() + context.getString(PayStrings.unitWeeks)
                            : context.getString(PayStrings.unitWeekOne);
                    break;

                case "DAY":
                    unit = getDuration() > 1 ? getDuration() + context.getString(PayStrings.unitDays)
                            : context.getString(PayStrings.unitDayOne);
                    break;

                case "FOREVER":
                    unit = context.getString(PayStrings.unitForever);
                    break;

                // An unrecognised unit yields empty text, which is still wrapped below if the item
                // is ex-gratia.
                default:
                    unit = "";
                    break;
            }
        }
        if (isExGratia()) {
            return context.getString(PayStrings.exGratiaDesc, unit);
        } else {
            return unit;
        }
    }

    public final int getSubscribeType() {
        return subscribeType;
    }

    public final boolean isExGratia() {
        // Type 1 is always ex-gratia; type 0 is ex-gratia only with a non-null, non-zero next fee,
        // so nextFee 0 or null gives false; any other type gives false.
        switch (subscribeType) {
            case 1:
                return true;
            case 0:
                Integer nextFee = getNextFee();
                return nextFee != null && nextFee != 0;
            default:
                return false;
        }
    }

    public final boolean isSubProduct() {
        // The literal is the receiver of equals, so a null itemType gives false.
        return "subscribe".equals(itemType);
    }
}

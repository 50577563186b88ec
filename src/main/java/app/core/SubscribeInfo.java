/*
 * Holds one subscription product's fields and formats them for display: getPrice turns the fee
 * into a yuan string, and getSubProductCycle turns the duration and unit into localized text.
 */
package app.core;

import android.content.Context;

import java.util.Locale;

/** One product's price (in fen) and period. */
public class SubscribeInfo {
    @mz0("id")
    private final int id;
    @mz0("totalFee")
    private final int totalFee;
    /**
     * This field is boxed, so unlike the other fees it can be null.
     */
    @mz0("nextFee")
    private final Integer nextFee;
    @mz0("duration")
    private final int duration;
    @mz0("durationUnit")
    private final String durationUnit;

    public SubscribeInfo(int id, int totalFee, Integer nextFee, int duration, String durationUnit) {
        this.id = id;
        this.totalFee = totalFee;
        this.nextFee = nextFee;
        this.duration = duration;
        this.durationUnit = durationUnit;
    }

    public final int getId() { return id; }
    public final int getTotalFee() { return totalFee; }
    public final Integer getNextFee() { return nextFee; }
    public final int getDuration() { return duration; }
    public final String getDurationUnit() { return durationUnit; }

    /** The price in yuan: 990 gives "9.9", 3000 gives "30". */
    public final String getPrice() {
        // Locale.US keeps the decimal point a dot so the regex can strip it. For example, 1050
        // gives "10.50" and then "10.5", and 0 gives "0.00" and then "0".
        String s = String.format(Locale.US, "%.2f", totalFee / 100.0);
        return s.replaceAll("\\.?0+$", "");
    }

    /** The period as text, e.g. "1 month". */
    public final String getSubProductCycle(Context context) {
        if (durationUnit == null) {
            return "";
        }
        switch (durationUnit) {
            case "YEAR":
                // Above one, the plural text gets the number put in front; MONTH instead passes
                // the number as a format argument. A duration of 1 or less uses the singular text.
                return duration > 1 ? duration + context.getString(PayStrings.unitYears) : context.getString(PayStrings.unitYearOne);
            case "MONTH":
                return duration > 1 ? context.getString(PayStrings.unitMonths, String.valueOf(duration)) : context.getString(PayStrings.unitMonthOne);
            case "WEEK":
                return duration > 1 ? duration + context.getString(PayStrings.unitWeeks) : context.getString(PayStrings.unitWeekOne);
            case "DAY":
                return duration > 1 ? duration + context.getString(PayStrings.unitDays) : context.getString(PayStrings.unitDayOne);
            // FOREVER ignores the duration. An unknown unit, like a null one, gives an empty
            // string.
            case "FOREVER":
                return context.getString(PayStrings.unitForever);
            default:
                return "";
        }
    }
}

/*
 * Holds string resource ids for the pay page's period wording: a plural and a singular id for each
 * of years, months, weeks and days, plus a forever text and an ex-gratia description. These are
 * ids, not texts, so a Context must resolve them.
 */
package app.core;

/** The pay page's period texts. */
public final class PayStrings {
    public static final int unitYears = R.string.pay_unit_years;
    public static final int unitYearOne = R.string.pay_unit_year_one;
    public static final int unitMonths = R.string.pay_unit_months;
    public static final int unitMonthOne = R.string.pay_unit_month_one;
    public static final int unitWeeks = R.string.pay_unit_weeks;
    public static final int unitWeekOne = R.string.pay_unit_week_one;
    public static final int unitDays = R.string.pay_unit_days;
    public static final int unitDayOne = R.string.pay_unit_day_one;
    public static final int unitForever = R.string.pay_unit_forever;
    public static final int exGratiaDesc = R.string.pay_ex_gratia_desc;
}

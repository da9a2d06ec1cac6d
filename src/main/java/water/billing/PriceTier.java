/*
 * Holds one price tier's nullable prices, percentages and date texts. parseDates turns fromDate
 * and toDate into epoch milliseconds in fromMillis and toMillis, which stay null until it runs or
 * when a text fails to parse.
 */
package water.billing;

import textutils.DateUtils;

import java.util.Date;

public final class PriceTier {
    public Integer levelNo;
    public String fromDate;
    public String toDate;
    public String decree;
    public String documentNo;
    public String note;
    public Double price;
    public Integer vatPercent;
    public Integer envTaxPercent;
    public Double sewerPrice;
    public Long fromMillis;
    public Long toMillis;

    public final void parseDates() {
        Date from = DateUtils.parseDate(this.fromDate);
        this.fromMillis = from != null ? Long.valueOf(from.getTime()) : null;
        String toText = this.toDate;
        // Cleared first, so an empty or null toDate removes any value left by an earlier call
        // instead of keeping it.
        this.toMillis = null;
        if (toText != null && toText.length() != 0) {
            Date to = DateUtils.parseDate(this.toDate);
            this.toMillis = to != null ? Long.valueOf(to.getTime()) : null;
        }
    }
}

package bill.receipt;

/** The billing period the device is working in (kv {@code period_month}, {@code period_year}). */
public final class BillingPeriod {
    public final int month;
    public final int year;

    public BillingPeriod(int month, int year) {
        this.month = month;
        this.year = year;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BillingPeriod && ((BillingPeriod) o).month == month && ((BillingPeriod) o).year == year;
    }

    @Override
    public int hashCode() {
        return year * 100 + month;
    }

    @Override
    public String toString() {
        return "BillingPeriod(month=" + month + ", year=" + year + ")";
    }
}

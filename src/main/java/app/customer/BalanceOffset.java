package app.customer;

/**
 * A "bù trừ" offset (BUTRU) for a period billed at a wrong unit price; all fields are boxed and
 * stay null until assigned.
 */
public final class BalanceOffset {
    public Integer year;

    public Integer month;

    public String title;

    public Double ratio;

    public Double rate;

    public Double volume;

    public String label;

    public String note;

    public String code;

    public Double weight;

    public Double limit;

    public Double amount;

    public Double priceDifference;

    public Boolean chargedExtra;
}

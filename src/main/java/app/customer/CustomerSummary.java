package app.customer;

/**
 * Mutable data holder; all fields are boxed and stay null until assigned.
 */
public final class CustomerSummary {
    public Integer total;

    public Integer count;

    public String title;

    public Double ratio;

    public Double rate;

    public Double amount;

    public String label;

    public String note;

    public String code;

    public Double weight;

    public Double limit;

    public Double score;

    public Double average;

    public Boolean enabled;
}

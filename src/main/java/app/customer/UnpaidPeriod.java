package app.customer;

/**
 * An unpaid earlier period of a customer (NOKY): month, year and its water and garbage amounts.
 * Every field is boxed, so an unset value stays null.
 */
public final class UnpaidPeriod {
    public String title;

    public String subtitle;

    public Integer year;

    public Integer month;

    public String type;

    public String category;

    public Double minRate;

    public Double maxRate;

    public Double midRate;

    public Double startValue;

    public Double waterAmount;

    public String colorCode;

    public String iconName;

    public String description;

    public Double garbageAmount;

    public Double maxAmount;
}

package app.customer;

/**
 * Mutable data holder; every field is boxed, so unset minimum, middle and maximum values stay
 * null.
 */
public final class CustomerDetails {
    public String title;

    public String subtitle;

    public Integer priority;

    public Integer order;

    public String type;

    public String category;

    public Double minRate;

    public Double maxRate;

    public Double midRate;

    public Double startValue;

    public Double endValue;

    public String colorCode;

    public String iconName;

    public String description;

    public Double minAmount;

    public Double maxAmount;
}

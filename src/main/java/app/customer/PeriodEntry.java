package app.customer;

/** The note left on the customer in an earlier period. */
public final class PeriodEntry {
    public Integer month;
    public Integer year;
    public String note;

    public PeriodEntry() {
    }
}

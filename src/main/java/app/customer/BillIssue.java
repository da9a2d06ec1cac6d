package app.customer;

/** One incident photo attached to a saved reading. */
public final class BillIssue {
    public String photoPath;
    public String customerCode;
    public String meterCode;
    public String userId;

    public BillIssue() {
    }
}

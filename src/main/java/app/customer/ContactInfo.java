package app.customer;

/** A Zalo / app account linked to the customer, shown in the reading screen's link list. */
public final class ContactInfo {
    public String phone;
    public String email;
    public String zalo;
    public String label;

    public ContactInfo() {
    }
}

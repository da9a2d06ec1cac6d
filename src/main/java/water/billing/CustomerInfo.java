/*
 * A mutable holder of nullable fields with no logic; its Boolean flags are boxed, so each may be
 * true, false or null.
 */
package water.billing;

public final class CustomerInfo {
    public String customerCode;
    public String customerName;
    public Integer cycleMonth;
    public String address;
    public Integer cycleYear;
    public String phone;
    public Boolean active;
    public String district;
    public String groupCode;
    public Boolean reduced;
    public String email;
}

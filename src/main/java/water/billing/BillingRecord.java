/*
 * A plain mutable holder of nullable fields with no behaviour, in which null stands for an absent
 * value.
 */
package water.billing;

public final class BillingRecord {
    public Double amount;
    public Double charge;
    public Double consumption;
    public String customerCode;
    public String customerName;
    public String districtCode;
    public Integer cycleMonth;
    public Integer cycleYear;
    public Integer serialNo;
    public Double readingStart;
    public Double readingEnd;
    public String meterCode;
    public Double total;
    public String address;
    public String phone;
    public String note;
}

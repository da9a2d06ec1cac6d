package app.customer;

import java.util.ArrayList;

/**
 * One customer of one billing period: what the server sends for the route, what the reader
 * enters and what the app computes. The whole record is kept as JSON in {@code customer.data},
 * journaled, backed up and uploaded; {@link app.net.util.RecordJson#parseCustomer} and
 * {@link app.net.util.NetUtils#customerToJson} hold the keys.
 *
 * <p>Every field is boxed, so each may be null ("not sent"). Each value has one name here; the
 * list, filter, print, save and sync code all read and write it under that name.
 */
public final class Bill {

    // ---- Identity and period ----
    /** IDKH: the customer id, primary key of {@code customer}. */
    public String customerId;
    /** MAKH: the customer code printed on receipts (the id is printed instead for LK "R"). */
    public String customerCode;
    /** MADP: route code. */
    public String routeCode;
    /** STT: position in the route. */
    public Integer sortOrder;
    /** NAM / THANG: billing period. */
    public Integer year;
    public Integer month;
    /** Period count text printed as SOKY, and the value kept before a bank-transfer rewrite. */
    public String period;
    public String oldPeriod;

    // ---- Customer ----
    public String name;
    public String address;
    public String phone;
    /** Name and address to print when they differ from the registered ones. */
    public String printedName;
    public String printedAddress;
    public String detailName;
    public String houseNumber;
    public String street;
    public String ward;
    public String bookCode;
    public String bookNumber;
    public String codeNumber;
    public String displayId;
    public String meterNumber;
    /** Meter/purpose code matched against the price list's document number. */
    public String meterCode;
    public String startDate;
    public String endDate;
    public String rangeDate;

    // ---- Classification ----
    /** LK: water/garbage link, "W", "R", "B" or "NC". */
    public String serviceType;
    /** MDSD: use purpose "D", "N", "Q" or "K". */
    public String householdType;
    /** Price group, matched against the ward rows' group code. */
    public String tariffGroup;
    public Boolean isNew;
    public Boolean collectAtHome;
    public Boolean luuBo;
    public Boolean isHcn;
    public String bankAccount;
    public Boolean bankEnabled;
    public Boolean marked;
    public Boolean customerEnteredReading;
    public Integer entryWarningCount;
    public Integer entryChannel;
    public Boolean confirmed;
    public Boolean showM;
    public Boolean hasTrophy;
    public Boolean hasCrown;
    public String rating;
    public Boolean highlighted;

    // ---- Reading ----
    /** CSC / CSM / M3TT. */
    public Double previousReading;
    public Double currentReading;
    public Double consumption;
    /** Consumption of the three previous periods. */
    public Double m3First;
    public Double m3Second;
    public Double m3Third;
    /** Status sent by the server; "R" excludes the bill from the pricing checks. */
    public String status;
    /** TTGHI: reading status, "GDH_KH" (read) or "GDH_BT" (unusual). */
    public String statusCode;
    /** MANV: who read it. */
    public String staffId;
    /** When the reading was saved; empty means not read yet. */
    public String recordedAt;
    public Integer warningLevel;
    public String note;
    public String customerNote;
    public Double latitude;
    public Double longitude;
    public Boolean isSms;
    public Boolean isCoRac;
    public Boolean isNhaKhongO;
    public Boolean isThayDH;
    public Boolean isKLuuM3TT;
    /** One entry per incident photo. */
    public ArrayList<BillIssue> billIssues;
    /** Notes left in earlier periods, and the Zalo / app accounts linked to the customer. */
    public ArrayList<PeriodEntry> noteHistory;
    public ArrayList<ContactInfo> contacts;
    public Boolean autoReading;
    public Double autoVolume;
    public String staff;

    // ---- Reading entered by the customer (Zalo / app) ----
    public Boolean customerEntered;
    /** 1 = Zalo, 2 = app. */
    public Integer entrySource;
    public Integer entryAlertCount;
    public Boolean threeMonthCheck;
    /** "zalo", "app", "auto" or "". */
    public String channel;
    public String ownerNote;
    public Double csm;
    public Double volume;
    public String readTime;

    // ---- Payment ----
    public Boolean isPaid;
    public Double amount;
    public Double oldAmount;
    public String date;
    public Boolean autoPayEnabled;
    public Boolean autoPayConfirmed;
    public Double fee;
    public Double debt;
    public Double surcharge;
    public Double balance;
    public Double remaining;
    public Boolean locked;
    public Boolean printed;
    public Boolean selected;
    public Boolean exported;
    /** Unpaid periods and "bù trừ" offsets. */
    public ArrayList<UnpaidPeriod> debts;
    public ArrayList<BalanceOffset> offsets;

    // ---- Printing ----
    public Boolean recorded;
    /** Receipt (biên nhận) and notice (phiếu báo) print counts and times. */
    public Integer inCount;
    public String inTime;
    public Integer pbCount;
    public String pbTime;
    public String cashierName;
    public Double tienNuoc;
    public Double tienRac;
    public Double tienKhac;
    public String branchPhone;
    public String branchPhoneAlt;
    public Boolean hasQuota;
    public Double quota;
    public Boolean provisional;
    public Boolean allowManualEntry;
    public Boolean manualEntry2c;
    public Boolean overwriteDl;
    public Boolean create;
    public Boolean togPayDl;
    public Boolean needMoneyVi;

    // ---- Tariff inputs ----
    public Boolean exempt;
    /** "20" or "100". */
    public String exemptPercent;
    public Boolean feeExempt;
    public Boolean exemptDomestic;
    public Boolean hasDiscount;
    public Boolean isFixedFee;
    public Integer householdCount;
    /** Poverty-support period of an "N" customer. */
    public String effectiveDate;
    /** Price override passed to the calculator. */
    public Double customPrice;
    public Boolean excluded;

    // ---- Computed amounts ----
    public Integer tierFlag;
    /** Full price minus reduced price, summed over the parts. */
    public Double carryOver;
    public Double adjustment;
    public Double baseAmount;
    public Double surchargeAmount;
    public Double amountDue;
    public Double totalDue;
    public Double waterTotal;
    public Double garbageTotal;
    public Double energyFee;
    public Double energyTax;
    public Double waterFee;
    public Double waterTax;
    public Double serviceFee;
    public Double serviceTax;
    public Double environmentFee;
    public Double environmentTax;
    public Double kdPrice;
    public Double kdQuantity;
    public Double kdFee;
    public Double kdTax;
    public Double cqPrice;
    public Double cqQuantity;
    public Double cqFee;
    public Double cqTax;
    public Double sh1Price;
    public Double sh1Quantity;
    public Double sh1Fee;
    public Double sh1Tax;
    public Double sh2Price;
    public Double sh2Quantity;
    public Double sh2Fee;
    public Double sh2Tax;
    /** Printed fee split, first part: quantity, unit price, net, VAT (M3TN1 … THUETN1). */
    public Double feeQuantity;
    public Double feeUnitPrice;
    public Double feeNet;
    public Double feeVat;
    /** Second part (M3TN2 … THUETN2). */
    public Double secondFeeQuantity;
    public Double secondFeeUnitPrice;
    public Double secondFeeNet;
    public Double secondFeeVat;
    public Double otherQuantity;
    public Double otherPrice;
    public Double otherTax;
    public Double otherFee;
    public Double otherAmount;
    public Double otherTotal;
    public Double additionalAmount;
    public Double sewerQuantity;
    public Double sewerFee;
    public Double waterAmount;
    public Double totalAmount;
    public Integer chargeCount;

    // ---- Sync ----
    /** Set by a save; cleared once the revision is uploaded. */
    public Boolean needUpload;
    public Boolean pendingPrint;
    /** Raised by a save and set by an upload; kept in the JSON only. */
    public Boolean pendingSync;
    public Boolean synced;

    public Bill() {
    }
}

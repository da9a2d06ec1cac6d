package bill.receipt;

import app.customer.Bill;
import app.customer.BalanceOffset;
import app.meterreading.PrintType;

import kotlin.collections.MapsKt;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import textutils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dữ liệu in của một hóa đơn: giá trị theo khóa và các cờ điều kiện.
 */
public final class BillDocument {
    public final PrintType kind;
    public final Bill item;
    public final BankInfo bank;
    public final double total;

    /** Giá trị theo khóa (KY, TUNGAY, ...). */
    public final Object payload;

    /** Cờ theo khóa (phieubao, lkR, ...). */
    public final Object flags;

    /** LK code, viết hoa. */
    public final String kindCode;

    /** idkh nếu LK là R, ngược lại maKh; rỗng nếu không có. */
    public final String customerCode;

    public BillDocument(PrintType kind, Bill item, BankInfo bank, String staff, String phone, Date today) {
        this.kind = kind;
        this.item = item;
        this.bank = bank;
        // Locale.ROOT keeps the upper-casing independent of the device locale, so the comparisons
        // with "R" and "W" below hold.
        this.kindCode = item.serviceType != null ? item.serviceType.toUpperCase(Locale.ROOT) : "";

        String code = kindCode.equals("R") ? item.customerId : item.customerCode;
        this.customerCode = code != null ? code : "";

        // Tính tổng
        java.util.List<?> debts = item.debts != null ? item.debts : java.util.Collections.emptyList();
        java.util.List<BalanceOffset> butru = item.offsets != null ? item.offsets : java.util.Collections.emptyList();
        double offsetTotal = 0;
        // Only butru amounts are summed into the total. Debts are just counted, for SOKY and
        // hasDebt.
        for (BalanceOffset offset : butru) offsetTotal += offset.amount != null ? offset.amount : 0;
        double tienNuoc = item.tienNuoc != null ? item.tienNuoc : 0;
        double tienRac = item.tienRac != null ? item.tienRac : 0;
        double waterAndWaste = tienNuoc + tienRac;
        double dvKhac = item.tienKhac != null ? item.tienKhac : 0;
        // Worked example: tienNuoc 100000, tienRac 20000, tienKhac 5000 and butru amounts summing
        // to 3000 give a total of 128000.
        this.total = waterAndWaste + dvKhac + offsetTotal;

        // Date format
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat sdfTime = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);

        int year = item.year != null ? item.year : 0;
        // Missing month or year falls back to 1 and 0, so the calendars below always get a
        // settable date.
        int month = item.month != null ? item.month : 1;
        Date d_tuNgay = DateUtils.parseDate(item.startDate);
        // The fallback does not pad the month: month 3 gives "01/3/...", while sdf would give
        // "03".
        String tuNgay = d_tuNgay != null ? sdf.format(d_tuNgay) : "01/" + month + "/" + year;
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // clear() resets the time fields, so each Date lands at midnight. set() takes a 0-based
        // month, hence month - 1.
        cal.clear();
        cal.set(year, month - 1, 1);
        // Going to the first of the next month and back one day gives the month's last day,
        // whether that is the 28th, 29th, 30th or 31st.
        cal.add(java.util.Calendar.MONTH, 1);
        cal.add(java.util.Calendar.DAY_OF_MONTH, -1);
        Date d_denNgay = cal.getTime();

        java.util.Calendar calPrev = java.util.Calendar.getInstance();
        calPrev.clear();
        calPrev.set(year, month - 1, 1);
        // First day of the previous month. January rolls back to December of year - 1.
        calPrev.add(java.util.Calendar.MONTH, -1);
        Date d_tuThangTruoc = calPrev.getTime();

        java.util.Calendar calPrevEnd = java.util.Calendar.getInstance();
        calPrevEnd.clear();
        calPrevEnd.set(year, month - 1, 1);
        // The day before the first of this month is the last day of the previous month.
        calPrevEnd.add(java.util.Calendar.DAY_OF_MONTH, -1);
        Date d_denThangTruoc = calPrevEnd.getTime();


        String address = item.printedAddress != null && !item.printedAddress.isEmpty() ? item.printedAddress : (item.address != null ? item.address : "");
        String customerName = item.printedName != null && !item.printedName.isEmpty() ? item.printedName : (item.name != null ? item.name : "");
        String quotaText = Intrinsics.areEqual(item.hasQuota, Boolean.TRUE)
            ? ("- D.Muc: " + (item.quota != null ? String.valueOf(item.quota) : ""))
            : "";
        // An "NC" code prints as "B". Example: lkCode "NC", bookCode "12", bookNumber "5" gives
        // "B12-5".
        String maLk = Intrinsics.areEqual(item.serviceType, "NC") ? "B" : (item.serviceType != null ? item.serviceType : "");
        // With no quota, sdb still ends with the joining space, as "B12-5 ".
        String maBill = maLk + (item.bookCode != null ? item.bookCode : "") + "-" + (item.bookNumber != null ? item.bookNumber : "");
        String sdb = maBill + " " + quotaText;

        java.util.Calendar hc = java.util.Calendar.getInstance();
        hc.setTime(today);
        // The payment deadline (HANTT) is four days after today.
        hc.add(java.util.Calendar.DAY_OF_MONTH, 4);
        Date hanTT = hc.getTime();

        boolean lkR = Intrinsics.areEqual(kindCode, "R");
        boolean lkW = Intrinsics.areEqual(kindCode, "W");
        boolean lkRest = !lkR && !lkW;

        // Tạm tính khi có cờ tạm tính hoặc chênh lệch chỉ số khác tiêu thụ
        double chenhLech = (item != null && item.currentReading != null ? item.currentReading : 0.0)
            - (item != null && item.previousReading != null ? item.previousReading : 0.0);
        // The comparison allows for rounding. Example: current 120.5, previous 100 and consumption 20 give a
        // difference of 20.5, which does not equal 20, so the label reads provisional.
        boolean tamTinh = (item != null && item.provisional != null && item.provisional)
            || Math.abs(chenhLech - (item != null && item.consumption != null ? item.consumption : 0.0)) > 1e-6;

        // SOKY counts unpaid periods plus the current one, so two debts give 3.
        Object payload = MapsKt.mapOf(new Pair[] {
            new Pair("KY", month + "/" + year),
            new Pair("TUNGAY", tuNgay),
            new Pair("DENNGAY", sdf.format(d_denNgay)),
            new Pair("DENNGAYHIENTAI", sdf.format(today)),
            new Pair("TUNGAYTHANGTRUOC", sdf.format(d_tuThangTruoc)),
            new Pair("DENNGAYTHANGTRUOC", sdf.format(d_denThangTruoc)),
            new Pair("KH", customerName),
            new Pair("DC", address),
            new Pair("SDT", item.phone != null ? item.phone : ""),
            new Pair("MAKH", this.customerCode),
            new Pair("SDB", sdb),
            new Pair("CSC", String.valueOf(DateUtils.formatReading(item.previousReading != null ? item.previousReading : 0.0))),
            new Pair("CSM", String.valueOf(DateUtils.formatReading(item.currentReading != null ? item.currentReading : 0.0))),
            new Pair("TIEUTHU", String.valueOf(DateUtils.formatReading(item.consumption != null ? item.consumption : 0.0))),
            new Pair("LABELTIEUTHU", tamTinh ? "Tieu thu: tam tinh" : "Tieu thu:"),
            new Pair("TIENNUOC", DateUtils.formatMoney(tienNuoc)),
            new Pair("TIENRAC", DateUtils.formatMoney(tienRac)),
            new Pair("CONGNUOCRAC", DateUtils.formatMoney(waterAndWaste)),
            new Pair("TONGTIEN", DateUtils.formatMoney(this.total)),
            new Pair("SOKY", String.valueOf(debts.size() + 1)),
            new Pair("HANTT", sdf.format(hanTT)),
            new Pair("NGAY", sdfTime.format(today)),
            new Pair("SODTCN", item.branchPhone != null ? item.branchPhone : ""),
            new Pair("SODTCNMT", item.branchPhoneAlt != null ? item.branchPhoneAlt : ""),
            new Pair("NVGHI", staff),
            new Pair("DIDONG", phone)
        });
        this.payload = payload;

        // hasBank needs complete bank info and a strictly positive total. hasPeriod is false only
        // for the R kind.
        Object flags = MapsKt.mapOf(new Pair[] {
            new Pair("phieubao", kind == PrintType.PHIEU_BAO),
            new Pair("biennhan", kind == PrintType.BIEN_NHAN),
            new Pair("lkR", lkR),
            new Pair("lkW", lkW),
            new Pair("lkRest", lkRest),
            new Pair("hasPeriod", lkW || lkRest),
            new Pair("hasDebt", !debts.isEmpty()),
            new Pair("hasButru", !butru.isEmpty()),
            new Pair("hasDebtOrButru", !debts.isEmpty() || !butru.isEmpty()),
            new Pair("hasBank", this.bank != null && this.bank.isComplete() && this.total > 0),
            new Pair("hasIdkh", this.customerCode.length() > 0)
        });
        this.flags = flags;
    }
}

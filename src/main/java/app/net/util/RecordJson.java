/*
 * Converts between the app's record classes and org.json objects under fixed upper-case keys, with
 * one parser and, for most types, one matching serializer. Parsers read each field they know
 * through the opt helpers, so a missing key, a JSON null or a value that cannot be converted
 * becomes a null field instead of an exception, and numbers and booleans are also accepted as
 * strings. Serializers write each field through toJsonValue or toJsonArray, which keep a null
 * field as a JSON null under its key, so parsing the output yields null again. Nested lists go
 * through parseList and toJsonArray, with the per-item methods passed as method references. User
 * and route-print rows have parsers only, and parseObject turns a stored string into the
 * JSONObject the parsers take.
 */
package app.net.util;

import app.customer.Bill;
import app.customer.BillIssue;
import app.customer.ContactInfo;
import app.customer.UnpaidPeriod;
import app.customer.BalanceOffset;
import app.customer.PeriodEntry;
import app.printing.User;
import app.route.model.RouteDetail;
import app.route.RoutePrintEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import water.billing.BillingRecord;
import water.billing.Coefficient;
import water.billing.CustomerInfo;
import water.billing.PriceTier;

/**
 * JSON of the app's records, in both directions. The same keys are used for what the server
 * sends, what the device stores ({@code customer.data}, {@code route.json}, {@code ref.json},
 * kv {@code currentUser}), the journal, the backups and the uploads, so every parse reads back
 * what the matching serializer wrote. A missing key or a JSON null reads as null.
 */
public final class RecordJson {

    /**
     * No instances are made. Every member is static and works only on the object it is given, so
     * calls share no state and can run in any order.
     */
    private RecordJson() {
    }

    // ---- Values ----

    /** A value to put into a JSONObject: null becomes JSONObject.NULL so the key is kept. */
    public static Object toJsonValue(Object value) {
        // JSONObject.put with a null value removes the key, so without this swap a null field
        // would vanish from the output. With JSONObject.NULL the key stays and isNull reports it,
        // and each opt helper below turns that back into null.
        return value == null ? JSONObject.NULL : value;
    }

    /**
     * isNull is true both for a missing key and for JSONObject.NULL, so both read as null. Any
     * other value comes back as its text, so an integer 12 reads as "12" and an empty string stays
     * empty rather than becoming null.
     */
    static String optString(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key);
    }

    /** A number, or a numeric string; anything else reads as null. */
    static Double optDouble(JSONObject o, String key) {
        // This check comes first so that a JSON null or a missing key gives null rather than the
        // NaN that optDouble would return.
        if (o.isNull(key)) return null;
        // optDouble returns NaN for anything it cannot turn into a number, such as "abc", true or
        // a nested object. A value like "12.5" or 12 gives 12.5 or 12.0. The NaN test maps each
        // failure to null, so a caller never sees NaN.
        double d = o.optDouble(key);
        return Double.isNaN(d) ? null : d;
    }

    static Integer optInt(JSONObject o, String key) {
        // Reads through optDouble, so numeric strings are accepted, then rounds half up to the
        // nearest whole number: 7.4 gives 7, 7.5 gives 8 and "3" gives 3. A null from optDouble
        // stays null rather than becoming 0.
        Double d = optDouble(o, key);
        return d == null ? null : (int) Math.round(d);
    }

    /** true/false, 1/0 or their strings. */
    static Boolean optBoolean(JSONObject o, String key) {
        // A missing key or a JSON null gives null, which callers can tell apart from an explicit
        // false.
        if (o.isNull(key)) return null;
        Object v = o.opt(key);
        // A real JSON boolean is returned unchanged.
        if (v instanceof Boolean) return (Boolean) v;
        // Any non-zero number counts as true, so 2 and 0.5 read as true, and only 0 or 0.0 read as
        // false.
        if (v instanceof Number) return ((Number) v).doubleValue() != 0.0;
        // Every other value is judged by its trimmed text, so " 1 " counts as "1", and the words
        // match in any case, so TRUE and False are accepted.
        String s = String.valueOf(v).trim();
        if (s.equalsIgnoreCase("true") || s.equals("1")) return Boolean.TRUE;
        // An empty or blank string reads as false, not null. Any text not matched above, such as
        // "yes" or "2", falls through and reads as null.
        if (s.equalsIgnoreCase("false") || s.equals("0") || s.isEmpty()) return Boolean.FALSE;
        return null;
    }

    /** The objects of an array, each parsed; entries that are not objects are skipped. */
    static <T> ArrayList<T> parseList(JSONArray array, Function<JSONObject, T> parse) {
        // A missing array gives null rather than an empty list. The null then goes back out
        // through toJsonArray as JSON null, so an absent list stays absent across a round trip.
        if (array == null) return null;
        // Sized to the array's length, though the result is shorter when entries are skipped. The
        // order of the kept items follows the array.
        ArrayList<T> out = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for a JSON null, a number, a string or a nested array at
            // that index, and the null check is what drops those entries. For example, [{…}, 5,
            // {…}] yields a list of two items.
            JSONObject item = array.optJSONObject(i);
            if (item != null) out.add(parse.apply(item));
        }
        return out;
    }

    static <T> Object toJsonArray(List<T> list, JsonWriter<T> write) throws JSONException {
        // The return type is Object because the result is either JSONObject.NULL, for a null list,
        // or a JSONArray. An empty list gives an empty array [], which parseList reads back as an
        // empty list, not null.
        if (list == null) return JSONObject.NULL;
        JSONArray array = new JSONArray();
        // Items are written in list order, each through the per-type serializer that is passed in.
        for (T item : list) array.put(write.toJson(item));
        return array;
    }

    /**
     * Used instead of java.util.function.Function because the serializers declare the checked
     * JSONException, which Function.apply cannot throw. The ToJson method references below fit
     * this interface directly.
     */
    interface JsonWriter<T> {
        JSONObject toJson(T item) throws JSONException;
    }

    // ---- Customer (one period) ----

    /**
     * A customer as the route download ({@code /api/tieuthu/v2/danhsach}), {@code customer.data}
     * and the backups hold it. The fee split keys M3TN1 … THUETN2 are the ones
     * {@link NetUtils#customerToJson} writes.
     */
    public static Bill parseCustomer(JSONObject o) {
        // Starts from a fresh Bill and sets one field per key. The keys are independent, so an
        // absent or unreadable key only makes its own field null and never stops the parse.
        Bill b = new Bill();
        b.customerId = optString(o, "IDKH");
        b.customerCode = optString(o, "MAKH");
        b.routeCode = optString(o, "MADP");
        // Counters and calendar parts go through optInt, so 3, 3.0 or "3" from any source all read
        // as 3.
        b.sortOrder = optInt(o, "STT");
        b.year = optInt(o, "NAM");
        b.month = optInt(o, "THANG");
        b.period = optString(o, "SOKY");
        b.oldPeriod = optString(o, "SOKYCU");
        b.name = optString(o, "TENKH");
        b.address = optString(o, "DIACHI");
        b.phone = optString(o, "SDT");
        b.printedName = optString(o, "TENKHIN");
        b.printedAddress = optString(o, "DIACHIIN");
        b.detailName = optString(o, "TENCHITIET");
        b.houseNumber = optString(o, "SONHA");
        b.street = optString(o, "DUONG");
        b.ward = optString(o, "PHUONG");
        b.bookCode = optString(o, "MASO");
        b.bookNumber = optString(o, "SODB");
        b.codeNumber = optString(o, "SOKH");
        b.displayId = optString(o, "IDHIENTHI");
        b.meterNumber = optString(o, "SODH");
        b.meterCode = optString(o, "MADH");
        b.startDate = optString(o, "TUNGAY");
        b.endDate = optString(o, "DENNGAY");
        b.rangeDate = optString(o, "SONGAY");
        b.serviceType = optString(o, "LK");
        b.householdType = optString(o, "MDSD");
        b.tariffGroup = optString(o, "NHOMGIA");
        // Flags go through optBoolean, so 1/0 and "true"/"false" give the same result as real JSON
        // booleans, while a missing flag stays null.
        b.isNew = optBoolean(o, "KHMOI");
        b.collectAtHome = optBoolean(o, "THUTAINHA");
        b.luuBo = optBoolean(o, "LUUBO");
        b.isHcn = optBoolean(o, "HCN");
        b.bankAccount = optString(o, "SOTKNH");
        b.bankEnabled = optBoolean(o, "THUNH");
        b.marked = optBoolean(o, "DANHDAU");
        b.customerEnteredReading = optBoolean(o, "KHNHAPCS");
        b.entryWarningCount = optInt(o, "SOCANHBAONHAP");
        b.entryChannel = optInt(o, "KENHNHAP");
        b.confirmed = optBoolean(o, "DAXACNHAN");
        b.showM = optBoolean(o, "HIENM");
        b.hasTrophy = optBoolean(o, "CUP");
        b.hasCrown = optBoolean(o, "VUONGMIEN");
        b.rating = optString(o, "DANHGIA");
        b.highlighted = optBoolean(o, "NOIBAT");
        // Readings, volumes and amounts stay as Double without rounding. A missing reading is
        // null, not 0, so a caller must check before doing arithmetic.
        b.previousReading = optDouble(o, "CSC");
        b.currentReading = optDouble(o, "CSM");
        b.consumption = optDouble(o, "M3TT");
        b.m3First = optDouble(o, "KL1");
        b.m3Second = optDouble(o, "KL2");
        b.m3Third = optDouble(o, "KL3");
        b.status = optString(o, "TRANGTHAI");
        b.statusCode = optString(o, "TTGHI");
        b.staffId = optString(o, "MANV");
        b.recordedAt = optString(o, "NGAYGHI");
        b.warningLevel = optInt(o, "CANHBAO");
        b.note = optString(o, "GHICHU");
        b.customerNote = optString(o, "GHICHUKH");
        b.latitude = optDouble(o, "VIDO");
        b.longitude = optDouble(o, "KINHDO");
        b.isSms = optBoolean(o, "ISSMS");
        b.isCoRac = optBoolean(o, "ISCORAC");
        b.isNhaKhongO = optBoolean(o, "ISNHAKHONGO");
        b.isThayDH = optBoolean(o, "ISTHAYDH");
        b.isKLuuM3TT = optBoolean(o, "ISKLUUM3TT");
        // For nested arrays, a missing key or a value that is not an array gives a null list.
        // Otherwise each object entry is parsed by the matching item method and any other entries
        // are skipped.
        b.billIssues = parseList(o.optJSONArray("HINHSUCO"), RecordJson::parseBillIssue);
        b.noteHistory = parseList(o.optJSONArray("GHICHUTRUOC"), RecordJson::parsePeriodEntry);
        b.contacts = parseList(o.optJSONArray("LIENKET"), RecordJson::parseContactInfo);
        b.autoReading = optBoolean(o, "GCSTUDONG");
        b.autoVolume = optDouble(o, "M3TUDONG");
        b.staff = optString(o, "NVTUDONG");
        b.customerEntered = optBoolean(o, "KHNHAP");
        b.entrySource = optInt(o, "NGUONNHAP");
        b.entryAlertCount = optInt(o, "CANHBAONHAP");
        b.threeMonthCheck = optBoolean(o, "KIEMTRA3T");
        b.channel = optString(o, "KENH");
        b.ownerNote = optString(o, "GHICHUNHAP");
        b.csm = optDouble(o, "CSMNHAP");
        b.volume = optDouble(o, "M3NHAP");
        b.readTime = optString(o, "TGNHAP");
        b.isPaid = optBoolean(o, "DATHANHTOAN");
        b.amount = optDouble(o, "SOTIEN");
        b.oldAmount = optDouble(o, "SOTIENCU");
        b.date = optString(o, "NGAYTT");
        b.autoPayEnabled = optBoolean(o, "TUDONGTT");
        b.autoPayConfirmed = optBoolean(o, "DAXACNHANTT");
        b.fee = optDouble(o, "TIENPHI");
        b.debt = optDouble(o, "TIENNO");
        b.surcharge = optDouble(o, "PHUTHU");
        b.balance = optDouble(o, "SODU");
        b.remaining = optDouble(o, "CONLAI");
        b.locked = optBoolean(o, "KHOA");
        b.printed = optBoolean(o, "DAIN");
        b.selected = optBoolean(o, "CHON");
        b.exported = optBoolean(o, "DAXUAT");
        b.debts = parseList(o.optJSONArray("NOKY"), RecordJson::parseUnpaidPeriod);
        b.offsets = parseList(o.optJSONArray("BUTRU"), RecordJson::parseBalanceOffset);
        b.recorded = optBoolean(o, "DAGHINHAN");
        b.inCount = optInt(o, "SOLANINBN");
        b.inTime = optString(o, "NGAYINBN");
        b.pbCount = optInt(o, "SOLANINPB");
        b.pbTime = optString(o, "NGAYINPB");
        b.cashierName = optString(o, "NVTHU");
        // This customer-level TIENNUOC is separate from the TIENNUOC inside each NOKY entry, which
        // parseUnpaidPeriod reads into its own object.
        b.tienNuoc = optDouble(o, "TIENNUOC");
        b.tienRac = optDouble(o, "TIENRAC");
        b.tienKhac = optDouble(o, "TIENKHAC");
        b.branchPhone = optString(o, "SODTCN");
        b.branchPhoneAlt = optString(o, "SODTCNMT");
        b.hasQuota = optBoolean(o, "CODINHMUC");
        b.quota = optDouble(o, "DINHMUC");
        b.provisional = optBoolean(o, "TAMTINH");
        b.allowManualEntry = optBoolean(o, "NHAPTAY");
        b.manualEntry2c = optBoolean(o, "NHAPTAY2C");
        b.overwriteDl = optBoolean(o, "GHIDEDL");
        b.create = optBoolean(o, "TAOMOI");
        b.togPayDl = optBoolean(o, "THUDL");
        b.needMoneyVi = optBoolean(o, "CANTHUVI");
        b.exempt = optBoolean(o, "MIENGIAM");
        b.exemptPercent = optString(o, "TYLEMIEN");
        b.feeExempt = optBoolean(o, "MIENPHI");
        b.exemptDomestic = optBoolean(o, "MIENSH");
        b.hasDiscount = optBoolean(o, "GIAMGIA");
        b.isFixedFee = optBoolean(o, "KHOAN");
        b.householdCount = optInt(o, "SOHO");
        b.effectiveDate = optString(o, "KYHOTRO");
        b.customPrice = optDouble(o, "GIARIENG");
        b.excluded = optBoolean(o, "KHONGKIEMTRA");
        b.tierFlag = optInt(o, "COGIAM");
        b.carryOver = optDouble(o, "CHENHLECH");
        b.adjustment = optDouble(o, "DIEUCHINH");
        b.baseAmount = optDouble(o, "TIENGOC");
        b.surchargeAmount = optDouble(o, "TIENPHUTHU");
        b.amountDue = optDouble(o, "PHAITHU");
        b.totalDue = optDouble(o, "TONGPHAITHU");
        b.waterTotal = optDouble(o, "TONGTIENNUOC");
        b.garbageTotal = optDouble(o, "TONGTIENRAC");
        b.energyFee = optDouble(o, "TIENNANGLUONG");
        b.energyTax = optDouble(o, "THUENANGLUONG");
        b.waterFee = optDouble(o, "TIENNUOCTINH");
        b.waterTax = optDouble(o, "THUENUOC");
        b.serviceFee = optDouble(o, "TIENDICHVU");
        b.serviceTax = optDouble(o, "THUEDICHVU");
        b.environmentFee = optDouble(o, "PHIMOITRUONG");
        b.environmentTax = optDouble(o, "THUEMOITRUONG");
        b.kdPrice = optDouble(o, "GIAKD");
        b.kdQuantity = optDouble(o, "M3KD");
        b.kdFee = optDouble(o, "TIENKD");
        b.kdTax = optDouble(o, "THUEKD");
        b.cqPrice = optDouble(o, "GIACQ");
        b.cqQuantity = optDouble(o, "M3CQ");
        b.cqFee = optDouble(o, "TIENCQ");
        b.cqTax = optDouble(o, "THUECQ");
        b.sh1Price = optDouble(o, "GIASH1");
        b.sh1Quantity = optDouble(o, "M3SH1");
        b.sh1Fee = optDouble(o, "TIENSH1");
        b.sh1Tax = optDouble(o, "THUESH1");
        b.sh2Price = optDouble(o, "GIASH2");
        b.sh2Quantity = optDouble(o, "M3SH2");
        b.sh2Fee = optDouble(o, "TIENSH2");
        b.sh2Tax = optDouble(o, "THUESH2");
        // The eight fee-split keys are read here like every other key, but baseFields does not
        // write them. A Bill serialized by baseFields alone therefore parses back with these eight
        // fields null.
        b.feeQuantity = optDouble(o, "M3TN1");
        b.feeUnitPrice = optDouble(o, "GIATN1");
        b.feeNet = optDouble(o, "PHITN1");
        b.feeVat = optDouble(o, "THUETN1");
        b.secondFeeQuantity = optDouble(o, "M3TN2");
        b.secondFeeUnitPrice = optDouble(o, "GIATN2");
        b.secondFeeNet = optDouble(o, "PHITN2");
        b.secondFeeVat = optDouble(o, "THUETN2");
        b.otherQuantity = optDouble(o, "M3KHAC");
        b.otherPrice = optDouble(o, "GIAKHAC");
        b.otherTax = optDouble(o, "THUEKHAC");
        b.otherFee = optDouble(o, "TIENKHACTINH");
        b.otherAmount = optDouble(o, "TONGKHAC");
        b.otherTotal = optDouble(o, "TONGCONGKHAC");
        b.additionalAmount = optDouble(o, "TIENTHEM");
        b.sewerQuantity = optDouble(o, "M3THOATNUOC");
        b.sewerFee = optDouble(o, "PHITHOATNUOC");
        b.waterAmount = optDouble(o, "TIENNUOCSH");
        b.totalAmount = optDouble(o, "TONGTIEN");
        b.chargeCount = optInt(o, "SOMUC");
        b.needUpload = optBoolean(o, "CANTRUYEN");
        b.pendingPrint = optBoolean(o, "CHOIN");
        b.pendingSync = optBoolean(o, "CHODONGBO");
        b.synced = optBoolean(o, "DADONGBO");
        return b;
    }

    /** Every customer key except the fee split, which {@link NetUtils#customerToJson} adds. */
    public static JSONObject baseFields(Bill b) throws JSONException {
        // The parsers look keys up by name, so the order of the puts does not matter to them. Each
        // scalar goes through toJsonValue, so a null field is written as JSON null instead of
        // being dropped.
        JSONObject o = new JSONObject();
        o.put("IDKH", toJsonValue(b.customerId));
        o.put("MAKH", toJsonValue(b.customerCode));
        o.put("MADP", toJsonValue(b.routeCode));
        // Boxed numbers and booleans are put as they are. An Integer of 3 is written as 3 and read
        // back unchanged by optInt, and a Double is written as a JSON number.
        o.put("STT", toJsonValue(b.sortOrder));
        o.put("NAM", toJsonValue(b.year));
        o.put("THANG", toJsonValue(b.month));
        o.put("SOKY", toJsonValue(b.period));
        o.put("SOKYCU", toJsonValue(b.oldPeriod));
        o.put("TENKH", toJsonValue(b.name));
        o.put("DIACHI", toJsonValue(b.address));
        o.put("SDT", toJsonValue(b.phone));
        o.put("TENKHIN", toJsonValue(b.printedName));
        o.put("DIACHIIN", toJsonValue(b.printedAddress));
        o.put("TENCHITIET", toJsonValue(b.detailName));
        o.put("SONHA", toJsonValue(b.houseNumber));
        o.put("DUONG", toJsonValue(b.street));
        o.put("PHUONG", toJsonValue(b.ward));
        o.put("MASO", toJsonValue(b.bookCode));
        o.put("SODB", toJsonValue(b.bookNumber));
        o.put("SOKH", toJsonValue(b.codeNumber));
        o.put("IDHIENTHI", toJsonValue(b.displayId));
        o.put("SODH", toJsonValue(b.meterNumber));
        o.put("MADH", toJsonValue(b.meterCode));
        o.put("TUNGAY", toJsonValue(b.startDate));
        o.put("DENNGAY", toJsonValue(b.endDate));
        o.put("SONGAY", toJsonValue(b.rangeDate));
        o.put("LK", toJsonValue(b.serviceType));
        o.put("MDSD", toJsonValue(b.householdType));
        o.put("NHOMGIA", toJsonValue(b.tariffGroup));
        o.put("KHMOI", toJsonValue(b.isNew));
        o.put("THUTAINHA", toJsonValue(b.collectAtHome));
        o.put("LUUBO", toJsonValue(b.luuBo));
        o.put("HCN", toJsonValue(b.isHcn));
        o.put("SOTKNH", toJsonValue(b.bankAccount));
        o.put("THUNH", toJsonValue(b.bankEnabled));
        o.put("DANHDAU", toJsonValue(b.marked));
        o.put("KHNHAPCS", toJsonValue(b.customerEnteredReading));
        o.put("SOCANHBAONHAP", toJsonValue(b.entryWarningCount));
        o.put("KENHNHAP", toJsonValue(b.entryChannel));
        o.put("DAXACNHAN", toJsonValue(b.confirmed));
        o.put("HIENM", toJsonValue(b.showM));
        o.put("CUP", toJsonValue(b.hasTrophy));
        o.put("VUONGMIEN", toJsonValue(b.hasCrown));
        o.put("DANHGIA", toJsonValue(b.rating));
        o.put("NOIBAT", toJsonValue(b.highlighted));
        o.put("CSC", toJsonValue(b.previousReading));
        o.put("CSM", toJsonValue(b.currentReading));
        o.put("M3TT", toJsonValue(b.consumption));
        o.put("KL1", toJsonValue(b.m3First));
        o.put("KL2", toJsonValue(b.m3Second));
        o.put("KL3", toJsonValue(b.m3Third));
        o.put("TRANGTHAI", toJsonValue(b.status));
        o.put("TTGHI", toJsonValue(b.statusCode));
        o.put("MANV", toJsonValue(b.staffId));
        o.put("NGAYGHI", toJsonValue(b.recordedAt));
        o.put("CANHBAO", toJsonValue(b.warningLevel));
        o.put("GHICHU", toJsonValue(b.note));
        o.put("GHICHUKH", toJsonValue(b.customerNote));
        o.put("VIDO", toJsonValue(b.latitude));
        o.put("KINHDO", toJsonValue(b.longitude));
        o.put("ISSMS", toJsonValue(b.isSms));
        o.put("ISCORAC", toJsonValue(b.isCoRac));
        o.put("ISNHAKHONGO", toJsonValue(b.isNhaKhongO));
        o.put("ISTHAYDH", toJsonValue(b.isThayDH));
        o.put("ISKLUUM3TT", toJsonValue(b.isKLuuM3TT));
        // Lists are written through toJsonArray. A null list becomes JSON null and parseCustomer
        // reads it back as null, while an empty list becomes [] and reads back as an empty list.
        o.put("HINHSUCO", toJsonArray(b.billIssues, RecordJson::billIssueToJson));
        o.put("GHICHUTRUOC", toJsonArray(b.noteHistory, RecordJson::periodEntryToJson));
        o.put("LIENKET", toJsonArray(b.contacts, RecordJson::contactInfoToJson));
        o.put("GCSTUDONG", toJsonValue(b.autoReading));
        o.put("M3TUDONG", toJsonValue(b.autoVolume));
        o.put("NVTUDONG", toJsonValue(b.staff));
        o.put("KHNHAP", toJsonValue(b.customerEntered));
        o.put("NGUONNHAP", toJsonValue(b.entrySource));
        o.put("CANHBAONHAP", toJsonValue(b.entryAlertCount));
        o.put("KIEMTRA3T", toJsonValue(b.threeMonthCheck));
        o.put("KENH", toJsonValue(b.channel));
        o.put("GHICHUNHAP", toJsonValue(b.ownerNote));
        o.put("CSMNHAP", toJsonValue(b.csm));
        o.put("M3NHAP", toJsonValue(b.volume));
        o.put("TGNHAP", toJsonValue(b.readTime));
        o.put("DATHANHTOAN", toJsonValue(b.isPaid));
        o.put("SOTIEN", toJsonValue(b.amount));
        o.put("SOTIENCU", toJsonValue(b.oldAmount));
        o.put("NGAYTT", toJsonValue(b.date));
        o.put("TUDONGTT", toJsonValue(b.autoPayEnabled));
        o.put("DAXACNHANTT", toJsonValue(b.autoPayConfirmed));
        o.put("TIENPHI", toJsonValue(b.fee));
        o.put("TIENNO", toJsonValue(b.debt));
        o.put("PHUTHU", toJsonValue(b.surcharge));
        o.put("SODU", toJsonValue(b.balance));
        o.put("CONLAI", toJsonValue(b.remaining));
        o.put("KHOA", toJsonValue(b.locked));
        o.put("DAIN", toJsonValue(b.printed));
        o.put("CHON", toJsonValue(b.selected));
        o.put("DAXUAT", toJsonValue(b.exported));
        o.put("NOKY", toJsonArray(b.debts, RecordJson::unpaidPeriodToJson));
        o.put("BUTRU", toJsonArray(b.offsets, RecordJson::balanceOffsetToJson));
        o.put("DAGHINHAN", toJsonValue(b.recorded));
        o.put("SOLANINBN", toJsonValue(b.inCount));
        o.put("NGAYINBN", toJsonValue(b.inTime));
        o.put("SOLANINPB", toJsonValue(b.pbCount));
        o.put("NGAYINPB", toJsonValue(b.pbTime));
        o.put("NVTHU", toJsonValue(b.cashierName));
        o.put("TIENNUOC", toJsonValue(b.tienNuoc));
        o.put("TIENRAC", toJsonValue(b.tienRac));
        o.put("TIENKHAC", toJsonValue(b.tienKhac));
        o.put("SODTCN", toJsonValue(b.branchPhone));
        o.put("SODTCNMT", toJsonValue(b.branchPhoneAlt));
        o.put("CODINHMUC", toJsonValue(b.hasQuota));
        o.put("DINHMUC", toJsonValue(b.quota));
        o.put("TAMTINH", toJsonValue(b.provisional));
        o.put("NHAPTAY", toJsonValue(b.allowManualEntry));
        o.put("NHAPTAY2C", toJsonValue(b.manualEntry2c));
        o.put("GHIDEDL", toJsonValue(b.overwriteDl));
        o.put("TAOMOI", toJsonValue(b.create));
        o.put("THUDL", toJsonValue(b.togPayDl));
        o.put("CANTHUVI", toJsonValue(b.needMoneyVi));
        o.put("MIENGIAM", toJsonValue(b.exempt));
        o.put("TYLEMIEN", toJsonValue(b.exemptPercent));
        o.put("MIENPHI", toJsonValue(b.feeExempt));
        o.put("MIENSH", toJsonValue(b.exemptDomestic));
        o.put("GIAMGIA", toJsonValue(b.hasDiscount));
        o.put("KHOAN", toJsonValue(b.isFixedFee));
        o.put("SOHO", toJsonValue(b.householdCount));
        o.put("KYHOTRO", toJsonValue(b.effectiveDate));
        o.put("GIARIENG", toJsonValue(b.customPrice));
        o.put("KHONGKIEMTRA", toJsonValue(b.excluded));
        o.put("COGIAM", toJsonValue(b.tierFlag));
        o.put("CHENHLECH", toJsonValue(b.carryOver));
        o.put("DIEUCHINH", toJsonValue(b.adjustment));
        o.put("TIENGOC", toJsonValue(b.baseAmount));
        o.put("TIENPHUTHU", toJsonValue(b.surchargeAmount));
        o.put("PHAITHU", toJsonValue(b.amountDue));
        o.put("TONGPHAITHU", toJsonValue(b.totalDue));
        o.put("TONGTIENNUOC", toJsonValue(b.waterTotal));
        o.put("TONGTIENRAC", toJsonValue(b.garbageTotal));
        o.put("TIENNANGLUONG", toJsonValue(b.energyFee));
        o.put("THUENANGLUONG", toJsonValue(b.energyTax));
        o.put("TIENNUOCTINH", toJsonValue(b.waterFee));
        o.put("THUENUOC", toJsonValue(b.waterTax));
        o.put("TIENDICHVU", toJsonValue(b.serviceFee));
        o.put("THUEDICHVU", toJsonValue(b.serviceTax));
        o.put("PHIMOITRUONG", toJsonValue(b.environmentFee));
        o.put("THUEMOITRUONG", toJsonValue(b.environmentTax));
        o.put("GIAKD", toJsonValue(b.kdPrice));
        o.put("M3KD", toJsonValue(b.kdQuantity));
        o.put("TIENKD", toJsonValue(b.kdFee));
        o.put("THUEKD", toJsonValue(b.kdTax));
        o.put("GIACQ", toJsonValue(b.cqPrice));
        o.put("M3CQ", toJsonValue(b.cqQuantity));
        o.put("TIENCQ", toJsonValue(b.cqFee));
        o.put("THUECQ", toJsonValue(b.cqTax));
        o.put("GIASH1", toJsonValue(b.sh1Price));
        o.put("M3SH1", toJsonValue(b.sh1Quantity));
        o.put("TIENSH1", toJsonValue(b.sh1Fee));
        o.put("THUESH1", toJsonValue(b.sh1Tax));
        o.put("GIASH2", toJsonValue(b.sh2Price));
        o.put("M3SH2", toJsonValue(b.sh2Quantity));
        o.put("TIENSH2", toJsonValue(b.sh2Fee));
        o.put("THUESH2", toJsonValue(b.sh2Tax));
        o.put("M3KHAC", toJsonValue(b.otherQuantity));
        o.put("GIAKHAC", toJsonValue(b.otherPrice));
        o.put("THUEKHAC", toJsonValue(b.otherTax));
        o.put("TIENKHACTINH", toJsonValue(b.otherFee));
        o.put("TONGKHAC", toJsonValue(b.otherAmount));
        o.put("TONGCONGKHAC", toJsonValue(b.otherTotal));
        o.put("TIENTHEM", toJsonValue(b.additionalAmount));
        o.put("M3THOATNUOC", toJsonValue(b.sewerQuantity));
        o.put("PHITHOATNUOC", toJsonValue(b.sewerFee));
        o.put("TIENNUOCSH", toJsonValue(b.waterAmount));
        o.put("TONGTIEN", toJsonValue(b.totalAmount));
        o.put("SOMUC", toJsonValue(b.chargeCount));
        o.put("CANTRUYEN", toJsonValue(b.needUpload));
        o.put("CHOIN", toJsonValue(b.pendingPrint));
        o.put("CHODONGBO", toJsonValue(b.pendingSync));
        o.put("DADONGBO", toJsonValue(b.synced));
        return o;
    }

    /**
     * Item reader for HINHSUCO. Here the IDKH key goes into customerCode, while parseCustomer puts
     * the same key name into customerId.
     */
    public static BillIssue parseBillIssue(JSONObject o) {
        BillIssue i = new BillIssue();
        i.photoPath = optString(o, "HINH");
        i.customerCode = optString(o, "IDKH");
        i.meterCode = optString(o, "MADH");
        i.userId = optString(o, "MANV");
        return i;
    }

    /**
     * Writes exactly the four keys that parseBillIssue reads, so a round trip keeps every field,
     * including nulls.
     */
    public static JSONObject billIssueToJson(BillIssue i) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("HINH", toJsonValue(i.photoPath));
        o.put("IDKH", toJsonValue(i.customerCode));
        o.put("MADH", toJsonValue(i.meterCode));
        o.put("MANV", toJsonValue(i.userId));
        return o;
    }

    /**
     * Item reader for GHICHUTRUOC: a month and a year, rounded to whole numbers by optInt, plus a
     * note that is kept as text.
     */
    public static PeriodEntry parsePeriodEntry(JSONObject o) {
        PeriodEntry e = new PeriodEntry();
        e.month = optInt(o, "THANG");
        e.year = optInt(o, "NAM");
        e.note = optString(o, "GHICHU");
        return e;
    }

    /**
     * Mirror of parsePeriodEntry under the same three keys.
     */
    public static JSONObject periodEntryToJson(PeriodEntry e) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("THANG", toJsonValue(e.month));
        o.put("NAM", toJsonValue(e.year));
        o.put("GHICHU", toJsonValue(e.note));
        return o;
    }

    /**
     * Item reader for LIENKET. Here SDT is the contact's own phone, kept apart from the
     * customer-level SDT that parseCustomer reads.
     */
    public static ContactInfo parseContactInfo(JSONObject o) {
        ContactInfo c = new ContactInfo();
        c.phone = optString(o, "SDT");
        c.email = optString(o, "EMAIL");
        c.zalo = optString(o, "ZALO");
        c.label = optString(o, "TEN");
        return c;
    }

    /**
     * Writes the same four keys that parseContactInfo reads.
     */
    public static JSONObject contactInfoToJson(ContactInfo c) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("SDT", toJsonValue(c.phone));
        o.put("EMAIL", toJsonValue(c.email));
        o.put("ZALO", toJsonValue(c.zalo));
        o.put("TEN", toJsonValue(c.label));
        return o;
    }

    /** An unpaid period: month/year, water amount, garbage amount. */
    public static UnpaidPeriod parseUnpaidPeriod(JSONObject o) {
        // Item reader for NOKY. THANG and NAM are rounded to whole numbers, while both amounts
        // keep their decimals.
        UnpaidPeriod d = new UnpaidPeriod();
        d.month = optInt(o, "THANG");
        d.year = optInt(o, "NAM");
        d.waterAmount = optDouble(o, "TIENNUOC");
        d.garbageAmount = optDouble(o, "TIENRAC");
        return d;
    }

    /**
     * Mirror of parseUnpaidPeriod under the same four keys.
     */
    public static JSONObject unpaidPeriodToJson(UnpaidPeriod d) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("THANG", toJsonValue(d.month));
        o.put("NAM", toJsonValue(d.year));
        o.put("TIENNUOC", toJsonValue(d.waterAmount));
        o.put("TIENRAC", toJsonValue(d.garbageAmount));
        return o;
    }

    /** A "bù trừ" offset: month/year, m³, unit-price difference, money, and whether it is charged extra. */
    public static BalanceOffset parseBalanceOffset(JSONObject o) {
        // Item reader for BUTRU. A THUTHEM of 1, "1" or true marks the offset as charged extra, a
        // THUTHEM of 0, "0" or "" marks it as not, and anything else leaves the flag null.
        BalanceOffset s = new BalanceOffset();
        s.month = optInt(o, "THANG");
        s.year = optInt(o, "NAM");
        s.volume = optDouble(o, "M3");
        s.priceDifference = optDouble(o, "DONGIA");
        s.amount = optDouble(o, "SOTIEN");
        s.chargedExtra = optBoolean(o, "THUTHEM");
        return s;
    }

    /**
     * Writes the six keys that parseBalanceOffset reads, keeping chargedExtra as a boolean or JSON
     * null.
     */
    public static JSONObject balanceOffsetToJson(BalanceOffset s) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("THANG", toJsonValue(s.month));
        o.put("NAM", toJsonValue(s.year));
        o.put("M3", toJsonValue(s.volume));
        o.put("DONGIA", toJsonValue(s.priceDifference));
        o.put("SOTIEN", toJsonValue(s.amount));
        o.put("THUTHEM", toJsonValue(s.chargedExtra));
        return o;
    }

    // ---- User ----

    /** The user of the login response ({@code item[0]}) and of kv {@code currentUser}. */
    public static User parseUser(JSONObject o) {
        // No serializer for User exists in this class. Each of the seven keys maps to one field,
        // and strPerMobile is the only mixed-case key; it must match exactly because JSONObject
        // lookups are case sensitive.
        User u = new User();
        u.manv = optString(o, "MANV");
        u.name = optString(o, "HOTEN");
        u.gender = optString(o, "PHAI");
        u.phone = optString(o, "SDT");
        u.permissionCode = optString(o, "strPerMobile");
        u.area = optString(o, "TENCV");
        u.region = optString(o, "TENKV");
        return u;
    }

    // ---- Routes ----

    /** A route of the login ({@code LoTrinh}) and period ({@code dataLT}) responses and of {@code route.json}. */
    public static RouteDetail parseRoute(JSONObject o) {
        // Reads the five route keys. DATAI goes through optBoolean, so a missing flag is null
        // rather than false.
        RouteDetail r = new RouteDetail();
        r.madp = optString(o, "MADP");
        r.name = optString(o, "TENDP");
        r.note = optString(o, "GHICHU");
        r.collectorCode = optString(o, "MANVTHU");
        r.downloaded = optBoolean(o, "DATAI");
        return r;
    }

    /**
     * Writes the five keys that parseRoute reads. A null downloaded flag is kept as JSON null.
     */
    public static JSONObject routeDetailToJson(RouteDetail r) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("MADP", toJsonValue(r.madp));
        o.put("TENDP", toJsonValue(r.name));
        o.put("GHICHU", toJsonValue(r.note));
        o.put("MANVTHU", toJsonValue(r.collectorCode));
        o.put("DATAI", toJsonValue(r.downloaded));
        return o;
    }

    /** A row of {@code dataLTIn}: whether printing is approved for the route. */
    public static RoutePrintEntry parseRoutePrintEntry(JSONObject o) {
        // Only MADP and ISIN are read and any other keys in the row are ignored. An ISIN of 0 or
        // "0" reads as false, and a missing one reads as null.
        RoutePrintEntry e = new RoutePrintEntry();
        e.madp = optString(o, "MADP");
        e.isIn = optBoolean(o, "ISIN");
        return e;
    }

    // ---- Tariff tables (dataDM, dataDMAP, dataHSKH, dataPhuong; ref rows) ----

    /** A quota row ({@code dataDM}, ref {@code dinhmuc}). */
    public static BillingRecord parseQuota(JSONObject o) {
        // STT, THANG and NAM are rounded to ints, while TU, DEN, M3 and the money columns keep
        // their decimals. MADP is stored as districtCode, and the writer puts it back under MADP.
        BillingRecord r = new BillingRecord();
        r.serialNo = optInt(o, "STT");
        r.districtCode = optString(o, "MADP");
        r.customerCode = optString(o, "MAKH");
        r.customerName = optString(o, "TENKH");
        r.address = optString(o, "DIACHI");
        r.phone = optString(o, "SDT");
        r.cycleMonth = optInt(o, "THANG");
        r.cycleYear = optInt(o, "NAM");
        r.meterCode = optString(o, "MADH");
        r.readingStart = optDouble(o, "TU");
        r.readingEnd = optDouble(o, "DEN");
        r.consumption = optDouble(o, "M3");
        r.amount = optDouble(o, "SOTIEN");
        r.charge = optDouble(o, "PHI");
        r.total = optDouble(o, "TONG");
        r.note = optString(o, "GHICHU");
        return r;
    }

    /**
     * Mirror of parseQuota under the same sixteen keys.
     */
    public static JSONObject quotaToJson(BillingRecord r) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("STT", toJsonValue(r.serialNo));
        o.put("MADP", toJsonValue(r.districtCode));
        o.put("MAKH", toJsonValue(r.customerCode));
        o.put("TENKH", toJsonValue(r.customerName));
        o.put("DIACHI", toJsonValue(r.address));
        o.put("SDT", toJsonValue(r.phone));
        o.put("THANG", toJsonValue(r.cycleMonth));
        o.put("NAM", toJsonValue(r.cycleYear));
        o.put("MADH", toJsonValue(r.meterCode));
        o.put("TU", toJsonValue(r.readingStart));
        o.put("DEN", toJsonValue(r.readingEnd));
        o.put("M3", toJsonValue(r.consumption));
        o.put("SOTIEN", toJsonValue(r.amount));
        o.put("PHI", toJsonValue(r.charge));
        o.put("TONG", toJsonValue(r.total));
        o.put("GHICHU", toJsonValue(r.note));
        return o;
    }

    /**
     * A price level ({@code dataDMAP}, ref {@code dinhmuc_apdung}). LOAI is the category the
     * calculator matches (HD, HN, CQ, KD); MADH is matched against the customer's MADH.
     */
    public static PriceTier parseAppliedQuota(JSONObject o) {
        // BAC, VAT and BVMT are read as rounded ints, so a VAT of 7.6 is held as 8 and written
        // back as 8. DONGIA and GIATHOATNUOC keep their decimals.
        PriceTier t = new PriceTier();
        t.levelNo = optInt(o, "BAC");
        t.fromDate = optString(o, "TUNGAY");
        t.toDate = optString(o, "DENNGAY");
        t.decree = optString(o, "LOAI");
        t.documentNo = optString(o, "MADH");
        t.note = optString(o, "GHICHU");
        t.price = optDouble(o, "DONGIA");
        t.vatPercent = optInt(o, "VAT");
        t.envTaxPercent = optInt(o, "BVMT");
        t.sewerPrice = optDouble(o, "GIATHOATNUOC");
        return t;
    }

    /**
     * Writes the ten keys that parseAppliedQuota reads. The int percentages go out as whole
     * numbers.
     */
    public static JSONObject appliedQuotaToJson(PriceTier t) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("BAC", toJsonValue(t.levelNo));
        o.put("TUNGAY", toJsonValue(t.fromDate));
        o.put("DENNGAY", toJsonValue(t.toDate));
        o.put("LOAI", toJsonValue(t.decree));
        o.put("MADH", toJsonValue(t.documentNo));
        o.put("GHICHU", toJsonValue(t.note));
        o.put("DONGIA", toJsonValue(t.price));
        o.put("VAT", toJsonValue(t.vatPercent));
        o.put("BVMT", toJsonValue(t.envTaxPercent));
        o.put("GIATHOATNUOC", toJsonValue(t.sewerPrice));
        return o;
    }

    /** A coefficient ({@code dataHSKH}, ref {@code heso}); the calculator reads M3DM and DMNK. */
    public static Coefficient parseCoefficient(JSONObject o) {
        // GIATRI is a Double. A missing or non-numeric value reads as null, so a lookup of any
        // coefficient returns null rather than 0 in that case.
        Coefficient c = new Coefficient();
        c.key = optString(o, "MA");
        c.label = optString(o, "TEN");
        c.unit = optString(o, "DONVI");
        c.value = optDouble(o, "GIATRI");
        return c;
    }

    /**
     * Mirror of parseCoefficient under the same four keys.
     */
    public static JSONObject coefficientToJson(Coefficient c) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("MA", toJsonValue(c.key));
        o.put("TEN", toJsonValue(c.label));
        o.put("DONVI", toJsonValue(c.unit));
        o.put("GIATRI", toJsonValue(c.value));
        return o;
    }

    /**
     * A ward row ({@code dataPhuong}, ref {@code phuong}): a price group, whether it is active
     * and whether it gets the reduced price.
     */
    public static CustomerInfo parseWard(JSONObject o) {
        // HOATDONG and GIAM go through optBoolean, so a missing flag stays null and can be told
        // apart from an explicit false. THANG and NAM are rounded to ints.
        CustomerInfo w = new CustomerInfo();
        w.groupCode = optString(o, "MAPHUONG");
        w.customerName = optString(o, "TENPHUONG");
        w.district = optString(o, "MAQUAN");
        w.active = optBoolean(o, "HOATDONG");
        w.reduced = optBoolean(o, "GIAM");
        w.customerCode = optString(o, "MA");
        w.address = optString(o, "DIACHI");
        w.phone = optString(o, "SDT");
        w.email = optString(o, "EMAIL");
        w.cycleMonth = optInt(o, "THANG");
        w.cycleYear = optInt(o, "NAM");
        return w;
    }

    /**
     * Writes the eleven keys that parseWard reads, with null fields kept as JSON null.
     */
    public static JSONObject wardToJson(CustomerInfo w) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("MAPHUONG", toJsonValue(w.groupCode));
        o.put("TENPHUONG", toJsonValue(w.customerName));
        o.put("MAQUAN", toJsonValue(w.district));
        o.put("HOATDONG", toJsonValue(w.active));
        o.put("GIAM", toJsonValue(w.reduced));
        o.put("MA", toJsonValue(w.customerCode));
        o.put("DIACHI", toJsonValue(w.address));
        o.put("SDT", toJsonValue(w.phone));
        o.put("EMAIL", toJsonValue(w.email));
        o.put("THANG", toJsonValue(w.cycleMonth));
        o.put("NAM", toJsonValue(w.cycleYear));
        return o;
    }

    /** One stored JSON record; a row that is not JSON is a broken database, not a checked case. */
    public static JSONObject parseObject(String json) {
        // new JSONObject throws JSONException for text that is not a JSON object, including a
        // top-level array such as "[1]".
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            // Rethrown unchecked with the cause attached, so callers need no try block and the
            // stack trace still shows where parsing failed.
            throw new IllegalStateException("bad JSON record", e);
        }
    }
}

/*
 * Defines the fixed catalogue of customer-list tags and the predicate that decides whether one
 * customer bill record belongs under a given tag. Each entry in allTags carries an id as its first
 * argument. matchesFilter takes such an id together with a Bill and tests the Bill's nullable
 * fields against the rule for that id. Null fields are first replaced by an empty string, false or
 * zero, so a missing value behaves like an absent one rather than throwing. Ids without a rule,
 * including the empty id used by the first tag, let every customer through, so the filter only
 * narrows a list for ids it knows.
 */
package app.customer;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Static tag definitions và tag filter logic cho danh sách khách hàng.
 */
public abstract class CustomerTags {

    /**
     * Tag catalogue in declaration order. The first argument of each entry is the id that
     * matchesFilter switches on, and the next two strings are a short label and a longer
     * description. The list is a fixed-size view built over the array, so add and remove calls
     * fail.
     */
    public static final List allTags = ArraysKt.asList(new CustomerTag[] {
        new CustomerTag("", "Tất cả", "Tất cả", null, null, 0, null, 0, 0x3F8),
        new CustomerTag("cg", "Chưa ghi", "Chưa ghi", null, null, 0, null, 0, 0x3F8),
        new CustomerTag("No2K", "Nợ 2K", "Khách hàng nợ từ 2 kỳ trở lên", "txt", "No 2K", 0xFFF44336, null, 0, 0x3C0),
        new CustomerTag("No3K", "Nợ 3K", "Khách hàng nợ từ 3 kỳ trở lên", "txt", "No 3K", 0xFFF44336, null, 0, 0x3C0),
        new CustomerTag("luubo", "Lưu bộ", "Khách hàng lưu bộ", "txt", "[ LB ]", 0xFFF44336, null, 0, 0x3C0),
        new CustomerTag("khKhongCoSDT", "SĐT CĐ/DĐ", "Khách hàng không có SĐT DĐ/SĐT cố định", "txt", "SDT", 0xB3FFFFFF, null, 0, 0x3C0),
        new CustomerTag("N", "H.Nghèo", "Khách hàng thuộc hộ nghèo", "txt", "N", 0xB3FFFFFF, null, 0, 0x3C0),
        new CustomerTag("CQ", "Cơ Quan", "Khách hàng thuộc hộ cơ quan", "txt", "CQ", 0xB3FFFFFF, null, 0, 0x3C0),
        new CustomerTag("KD", "Kinh doanh", "Khách hàng thuộc hộ kinh doanh", "txt", "KD", 0xB3FFFFFF, null, 0, 0x3C0),
        new CustomerTag("rac", "KH rác", "Khách hàng rác", "txt", "R", 0xB3FFFFFF, null, 0, 0x3C0),
        new CustomerTag("nuoc", "KH nước", "Khách hàng nước", "txt", "W", 0xB3FFFFFF, null, 0, 0x3C0),
        new CustomerTag("moi", "KH mới", "Khách hàng mới", "txt", "M", 0xFF00B3FF, null, 0, 0x3C0),
        new CustomerTag("tn", "Thu tại nhà", "Khách hàng thu tại nhà", "txt", "TN", 0xFF00B3FF, null, 0, 0x3C0),
        new CustomerTag("manh", "Ngân hàng", "Khách hàng thu qua ngân hàng", "txt", "NH", 0xFF00B3FF, null, 0, 0x3C0),
        new CustomerTag("csAuto", "Tự động", "Khách hàng GCS tự động", "icon", null, 0xFFE040FB, "calculator", 35, 0xD0),
        new CustomerTag("zalo", "zalo", "Khách hàng đã nhập zalo", "img", null, 0, "zalo", 30, 0xF0),
        new CustomerTag("zaloCB", "Cảnh báo zalo", "Cảnh báo KH nhập trên zalo", "img", null, 0, "zalo_alert", 30, 0xF0),
        new CustomerTag("dowasen", "hydrolink", "Khách hàng đã nhập app HYDROLINK", "img", null, 0, "dowasen", 30, 0xF0),
        new CustomerTag("dowanCB", "Cảnh báo HYDROLINK", "Cảnh báo KH nhập trên app HYDROLINK", "img", null, 0, "dowasen_alert", 30, 0xF0),
        new CustomerTag("3tZalo", "Kiểm tra 3T", "DS Kiểm tra 3 tháng", "icon", null, 0xFFFFEB3B, "checkbox", 35, 0xD0),
        new CustomerTag("nCUP_r", "Cúp nước\nCòn rác", "KH cúp nước - còn rác", "txt", "N", 0xFFF44336, null, 0, 0x300),
        new CustomerTag("R0D", "rác 0đ", "KH có rác 0 đồng", "txt", "R0D", 0xFFB2B2B2, null, 0, 0x3C0),
        new CustomerTag("BuTru", "Bù trừ", "Bù trừ tính sai", "icon", null, 0xFFF44336, "dollar", 20, 0xD0),
        new CustomerTag("dg", "Đã ghi", "Đã ghi", "icon", null, 0xFF0EAC51, "circle", 10, 0xD0),
        new CustomerTag("bt", "Bất thường", "Bất thường", "icon", null, 0xFFF1C40F, "circle", 10, 0xD0),
        new CustomerTag("csc0", "CSC = 0", "Chỉ số cũ = 0", "icon", null, 0xFFB2B2B2, "circle_o", 10, 0xD0),
        new CustomerTag("csm0", "CSM = 0", "Chỉ số mới = 0", "icon", null, 0xFFB2B2B2, "circle_o", 10, 0xD0),
        new CustomerTag("m3tt0", "m³tt = 0", "m³tt = 0", "icon", null, 0xFFB2B2B2, "circle_o", 10, 0xD0),
        new CustomerTag("isCoRac", "Có ở\ncó rác", "Có ở, có rác", "icon", null, 0xFFB2B2B2, "circle_o", 10, 0xD0),
        new CustomerTag("m3tt0KO", "nhà không ở", "M3TT = 0 & nhà không ở", "icon", null, 0xFFB2B2B2, "circle_o", 10, 0xD0),
        new CustomerTag("m3ttnull", "m³tt = null", "Không lưu M3TT", "icon", null, 0xFFB2B2B2, "circle_o", 10, 0xD0),
        new CustomerTag("ghichucs", "Ghi chú", "Ghi chú", "icon", null, 0xFFB2B2B2, "file_text", 25, 0xD0),
        new CustomerTag("img", "Hình sự cố", "Hình sự cố", "icon", null, 0xFFB2B2B2, "images", 25, 0xD0),
        new CustomerTag("thaydh", "Thay đồng hồ", "Thay đồng hồ", "icon", null, 0xFFB2B2B2, "speedometer", 25, 0xD0),
        new CustomerTag("canhbao", "Cảnh báo", "Cảnh báo", "icon", null, 0xFFF1C40F, "warning", 25, 0xD0),
        new CustomerTag("inpb", "Đã in PB", "Đã in phiếu báo", "txt", "PB", 0xFFF44336, null, 0, 0x3C0),
        new CustomerTag("cinpb", "Chưa in PB", "Chưa in phiếu báo", "txt", "", 0, null, 0, 0x3E0),
        new CustomerTag("inbn", "Đã in BN", "Đã in biên nhận", "txt", "BN", 0xFFF1C40F, null, 0, 0x3C0),
        new CustomerTag("cinbn", "Chưa in BN", "Chưa in biên nhận", "txt", "", 0, null, 0, 0x3E0)});

    /**
     * Kiểm tra khách hàng có khớp với bộ lọc (tag) hay không.
     *
     * @param kh       khách hàng cần lọc
     * @param filterId tag id
     * @return {@code true} nếu khớp
     */
    public static boolean matchesFilter(Bill kh, String filterId) {
        // Both arguments must be non-null; these checks throw before any field is read, naming the
        // offending parameter.
        Intrinsics.checkNotNullParameter(kh, "kh");
        Intrinsics.checkNotNullParameter(filterId, "filterId");

        // Base properties
        String recordedAt = kh.recordedAt != null ? kh.recordedAt : "";
        // recordedAt and m3ttNotSaved are read once and shared by many branches. An empty
        // recordedAt means no reading was recorded, and a null isKLuuM3TT counts as false. When
        // m3ttNotSaved is true it removes a record from bt, csc0, csm0 and m3tt0, and it is the
        // whole test for m3ttnull.
        boolean m3ttNotSaved = kh.isKLuuM3TT != null ? kh.isKLuuM3TT : false;

        // Dispatch is on String.hashCode, with equals inside each case confirming the id. An id
        // that shares a hash with a case but differs in text falls to that case's trailing return
        // true. Example: "CQ" hashes to 67*31+81 = 2158, which selects the CQ case.
        switch (filterId.hashCode()) {
            // The empty id hashes to 0, and both paths return true, so the empty id matches every
            // customer.
            case 0:
                if (filterId.equals("")) { return true; }
                return true;

            // Household type is compared after upper-casing with Locale.ROOT, so "q" and "Q" both
            // match. CQ matches type Q, while N and KD below match N and K. A null type becomes ""
            // and matches none of them.
            case 2158:
                if (filterId.equals("CQ")) {
                    return (kh.householdType != null ? kh.householdType : "").toUpperCase(Locale.ROOT).equals("Q");
                }
                return true;

            case 78:
                if (filterId.equals("N")) {
                    return (kh.householdType != null ? kh.householdType : "").toUpperCase(Locale.ROOT).equals("N");
                }
                return true;

            case 2393:
                if (filterId.equals("KD")) {
                    return (kh.householdType != null ? kh.householdType : "").toUpperCase(Locale.ROOT).equals("K");
                }
                return true;

            // bt needs a recorded reading, status code GDH_KH and a saved M3TT. A record with
            // status GDH_KH but an empty recordedAt is left out.
            case 3154:
                if (filterId.equals("bt")) {
                    return !recordedAt.equals("") && Intrinsics.areEqual(kh.statusCode, "GDH_KH") && !m3ttNotSaved;
                }
                return true;

            // cg and dg split on recordedAt alone, so every record is in exactly one of the two; a
            // null recordedAt counts as not recorded.
            case 3172:
                if (filterId.equals("cg")) {
                    return recordedAt.equals("");
                }
                return true;

            case 3203:
                if (filterId.equals("dg")) {
                    return !recordedAt.equals("");
                }
                return true;

            // areEqual against the boxed 0.0 is null-safe, so a record whose previous reading is
            // null is not in csc0. The same holds for csm0 and m3tt0 below. All three also drop
            // records flagged as not saving M3TT.
            case 3062941:
                if (filterId.equals("csc0")) {
                    return Intrinsics.areEqual(kh.previousReading, 0.0) && !m3ttNotSaved;
                }
                return true;

            case 3063251:
                if (filterId.equals("csm0")) {
                    return Intrinsics.areEqual(kh.currentReading, 0.0) && !m3ttNotSaved;
                }
                return true;

            case 102298250:
                if (filterId.equals("m3tt0")) {
                    return Intrinsics.areEqual(kh.consumption, 0.0) && !m3ttNotSaved;
                }
                return true;

            // m3tt0KO depends only on the isNhaKhongO flag, with null counting as false;
            // consumption is not read here.
            case -475627154:
                if (filterId.equals("m3tt0KO")) {
                    Boolean unoccupied = kh.isNhaKhongO;
                    return unoccupied != null ? unoccupied : false;
                }
                return true;

            case -1857651475:
                if (filterId.equals("m3ttnull")) {
                    return m3ttNotSaved;
                }
                return true;

            // cinbn needs a recorded reading, a print count of 0 (null counts as 0) and an empty
            // print time. inbn below needs a count above 0 and a non-empty time. A record with
            // count 0 but a non-empty time, or with no recorded reading, is in neither. The cinpb
            // and inpb pair follows the same pattern with pbCount and pbTime.
            case 94665492:
                if (filterId.equals("cinbn")) {
                    return (kh.inCount != null ? kh.inCount : 0) == 0 && !recordedAt.equals("") && (kh.inTime != null ? kh.inTime : "").equals("");
                }
                return true;

            case 3236913:
                if (filterId.equals("inbn")) {
                    return (kh.inCount != null ? kh.inCount : 0) > 0 && !recordedAt.equals("") && !(kh.inTime != null ? kh.inTime : "").equals("");
                }
                return true;

            case 94665914:
                if (filterId.equals("cinpb")) {
                    return (kh.pbCount != null ? kh.pbCount : 0) == 0 && !recordedAt.equals("") && (kh.pbTime != null ? kh.pbTime : "").equals("");
                }
                return true;

            case 3237335:
                if (filterId.equals("inpb")) {
                    return (kh.pbCount != null ? kh.pbCount : 0) > 0 && !recordedAt.equals("") && !(kh.pbTime != null ? kh.pbTime : "").equals("");
                }
                return true;

            // rac, nuoc, R0D and nCUP_r all test the upper-cased serviceType, against R, W, B and
            // NC respectively. A null serviceType becomes "" and matches none of them.
            case 112660:
                if (filterId.equals("rac")) {
                    String serviceType = kh.serviceType != null ? kh.serviceType : "";
                    return serviceType.toUpperCase(Locale.ROOT).equals("R");
                }
                return true;

            case 3392987:
                if (filterId.equals("nuoc")) {
                    String serviceType = kh.serviceType != null ? kh.serviceType : "";
                    return serviceType.toUpperCase(Locale.ROOT).equals("W");
                }
                return true;

            // tn, moi, csAuto, thaydh, luubo and isCoRac each return a single Boolean flag, with
            // null counting as false.
            case 3706:
                if (filterId.equals("tn")) {
                    Boolean collectAtHome = kh.collectAtHome;
                    return collectAtHome != null ? collectAtHome : false;
                }
                return true;

            case 108295:
                if (filterId.equals("moi")) {
                    Boolean isNew = kh.isNew;
                    return isNew != null ? isNew : false;
                }
                return true;

            // This is written as a negated OR and reduces to: bank account non-empty and
            // bankEnabled true. Example: account "123" with bankEnabled null gives !(false ||
            // true) = false, so the customer is not in manh.
            case 3343950:
                if (filterId.equals("manh")) {
                    return !((kh.bankAccount != null ? kh.bankAccount : "").equals("") || !(kh.bankEnabled != null ? kh.bankEnabled : false));
                }
                return true;

            // zalo requires a customer-entered record with entrySource 1, status GDH_BT and no
            // entry alerts, where a null count is 0. The null check on entrySource comes first so
            // the comparison with 1 never unboxes null.
            case 3731178:
                if (filterId.equals("zalo")) {
                    return (kh.customerEntered != null ? kh.customerEntered : false)
                            && kh.entrySource != null && kh.entrySource == 1
                            && Intrinsics.areEqual(kh.statusCode, "GDH_BT")
                            && (kh.entryAlertCount != null ? kh.entryAlertCount : 0) == 0;
                }
                return true;

            // && binds tighter than ||, so this reads: customer-entered, source 1, and either
            // status GDH_KH or status GDH_BT with at least one alert. A source-1 entered record
            // with status GDH_BT therefore lands in zalo when its alert count is 0 and in zaloCB
            // when it is above 0.
            case -709303095:
                if (filterId.equals("zaloCB")) {
                    return (kh.customerEntered != null ? kh.customerEntered : false)
                            && kh.entrySource != null && kh.entrySource == 1
                            && (Intrinsics.areEqual(kh.statusCode, "GDH_KH") || Intrinsics.areEqual(kh.statusCode, "GDH_BT") && (kh.entryAlertCount != null ? kh.entryAlertCount : 0) > 0);
                }
                return true;

            case 1569993003:
                // 3tZalo ignores entrySource and status and needs only the customer-entered and
                // three-month-check flags, each defaulting to false.
                if (filterId.equals("3tZalo")) {
                    return (kh.customerEntered != null ? kh.customerEntered : false)
                            && (kh.threeMonthCheck != null ? kh.threeMonthCheck : false);
                }
                return true;

            // dowasen and dowanCB mirror zalo and zaloCB, with entrySource 2 in place of 1.
            case 1846793127:
                if (filterId.equals("dowasen")) {
                    return (kh.customerEntered != null ? kh.customerEntered : false)
                            && kh.entrySource != null && kh.entrySource == 2
                            && Intrinsics.areEqual(kh.statusCode, "GDH_BT")
                            && (kh.entryAlertCount != null ? kh.entryAlertCount : 0) == 0;
                }
                return true;

            case 1846787224:
                if (filterId.equals("dowanCB")) {
                    return (kh.customerEntered != null ? kh.customerEntered : false)
                            && kh.entrySource != null && kh.entrySource == 2
                            && (Intrinsics.areEqual(kh.statusCode, "GDH_KH") || Intrinsics.areEqual(kh.statusCode, "GDH_BT") && (kh.entryAlertCount != null ? kh.entryAlertCount : 0) > 0);
                }
                return true;

            case -1352423873:
                if (filterId.equals("csAuto")) {
                    Boolean autoReading = kh.autoReading;
                    return autoReading != null ? autoReading : false;
                }
                return true;

            // A note made only of spaces still counts, since only null and zero length are
            // excluded.
            case 32643704:
                if (filterId.equals("ghichucs")) {
                    String note = kh.note;
                    return note != null && note.length() != 0;
                }
                return true;

            // img and BuTru below match any record whose issue or offset collection is non-null
            // and non-empty.
            case 104387:
                if (filterId.equals("img")) {
                    Collection collection = kh.billIssues;
                    return !(collection == null || collection.isEmpty());
                }
                return true;

            // This is the inverse of the other presence tests: it matches when phone is null or
            // empty.
            case -89069495:
                if (filterId.equals("khKhongCoSDT")) {
                    String phone = kh.phone;
                    return phone == null || phone.length() == 0;
                }
                return true;

            case -874930384:
                if (filterId.equals("thaydh")) {
                    Boolean meterReplaced = kh.isThayDH;
                    return meterReplaced != null ? meterReplaced : false;
                }
                return true;

            case 550361720:
                // A null warningLevel counts as 0 and so never matches.
                if (filterId.equals("canhbao")) {
                    // Reads warningLevel, not entryAlertCount, and needs a recorded reading.
                    return Intrinsics.areEqual(kh.statusCode, "GDH_BT") && (kh.warningLevel != null ? kh.warningLevel : 0) > 0 && !recordedAt.equals("");
                }
                return true;

            // R0D matches service type B with tienRac equal to 0.0. A null tienRac never matches,
            // because areEqual compares by equals.
            case 80358:
                if (filterId.equals("R0D")) {
                    String serviceType = kh.serviceType != null ? kh.serviceType : "";
                    return serviceType.toUpperCase(Locale.ROOT).equals("B") && Intrinsics.areEqual(kh.tienRac, 0.0);
                }
                return true;

            case 64522308:
                if (filterId.equals("BuTru")) {
                    Collection collection = kh.offsets;
                    return !(collection == null || collection.isEmpty());
                }
                return true;

            case 103341401:
                if (filterId.equals("luubo")) {
                    Boolean luuBo = kh.luuBo;
                    return luuBo != null ? luuBo : false;
                }
                return true;

            case -1081272605:
                if (filterId.equals("nCUP_r")) {
                    String serviceType = kh.serviceType != null ? kh.serviceType : "";
                    return serviceType.toUpperCase(Locale.ROOT).equals("NC");
                }
                return true;

            // No2K matches at least one debt entry and No3K below at least two, so every No3K
            // customer is also in No2K. Example: a debts list of size 1 is in No2K only.
            case 2431994:
                if (filterId.equals("No2K")) {
                    Collection collection = kh.debts;
                    return !(collection == null || collection.isEmpty());
                }
                return true;

            case 2432025:
                if (filterId.equals("No3K")) {
                    int size = kh.debts != null ? kh.debts.size() : 0;
                    return size >= 2;
                }
                return true;

            // HCN has a rule here but no entry in allTags, so it applies only when a caller passes
            // that id directly.
            case 71347:
                if (filterId.equals("HCN")) {
                    Boolean isHcn = kh.isHcn;
                    return isHcn != null ? isHcn : false;
                }
                return true;

            case 2056222974:
                if (filterId.equals("isCoRac")) {
                    Boolean occupiedWithGarbage = kh.isCoRac;
                    return occupiedWithGarbage != null ? occupiedWithGarbage : false;
                }
                return true;

            default:
                // Unknown filters match every customer
                return true;
        }
    }
}

/*
 * Immutable bundle of the readings, site flags, quantities and note that the reading check
 * consumes. Only note is required non-null; lK, the three quantities and confirmedCsm may be null,
 * while the four doubles are primitives and always carry a value. Equality covers all fifteen
 * fields and hashCode is built from the same fields, so equal inputs hash alike and can serve as
 * map keys.
 */
package app.meterreading;

import common.HashUtil;
import kotlin.jvm.internal.Intrinsics;

/**
 * Các trường mà logic kiểm tra chỉ số cần đọc.
 */
public final class ReadingCheckInput {

    // --- Chỉ số ---
    public final double csc;
    public final double csm;
    public final double m3tt;
    public final double tienRac;

    /**
     * Not null-checked, so it may be null; equals and hashCode both accept that case.
     */
    public final String lK;
    public final boolean isNewCustomer;
    public final boolean isM3ttSaved;

    // --- Cờ hiện trường ---
    public final boolean isMeterReplaced;
    public final boolean isHouseEmpty;
    public final boolean hasDebris;         // có rác

    // --- Khối lượng ---
    public final Double quantity1;
    public final Double quantity2;
    public final Double quantity3;

    public final String note;

    // --- Lần nhập lại ---
    public final Double confirmedCsm;

    public ReadingCheckInput(
            double csc,
            double csm,
            double m3tt,
            double tienRac,
            String lK,
            boolean isNewCustomer,
            boolean isM3ttSaved,
            boolean isMeterReplaced,
            boolean isHouseEmpty,
            boolean hasDebris,
            Double quantity1,
            Double quantity2,
            Double quantity3,
            String note,
            Double confirmedCsm
    ) {
        // Only note is checked here; passing null for it throws at once under the name "note",
        // while lK and the boxed values pass through unchecked.
        Intrinsics.checkNotNullParameter(note, "note");
        this.csc = csc;
        this.csm = csm;
        this.m3tt = m3tt;
        this.tienRac = tienRac;
        this.lK = lK;
        this.isNewCustomer = isNewCustomer;
        this.isM3ttSaved = isM3ttSaved;
        this.isMeterReplaced = isMeterReplaced;
        this.isHouseEmpty = isHouseEmpty;
        this.hasDebris = hasDebris;
        this.quantity1 = quantity1;
        this.quantity2 = quantity2;
        this.quantity3 = quantity3;
        this.note = note;
        this.confirmedCsm = confirmedCsm;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReadingCheckInput)) {
            return false;
        }
        ReadingCheckInput that = (ReadingCheckInput) other;
        // Primitive doubles use Double.compare rather than ==, so NaN equals NaN and 0.0 differs
        // from -0.0; boxed Double.equals behaves the same way, keeping boxed and unboxed fields
        // consistent with hashCode.
        return Double.compare(this.csc, that.csc) == 0
                && Double.compare(this.csm, that.csm) == 0
                && Double.compare(this.m3tt, that.m3tt) == 0
                && Double.compare(this.tienRac, that.tienRac) == 0
                && Intrinsics.areEqual(this.lK, that.lK)
                && this.isNewCustomer == that.isNewCustomer
                && this.isM3ttSaved == that.isM3ttSaved
                && this.isMeterReplaced == that.isMeterReplaced
                && this.isHouseEmpty == that.isHouseEmpty
                && this.hasDebris == that.hasDebris
                && Intrinsics.areEqual(this.quantity1, that.quantity1)
                && Intrinsics.areEqual(this.quantity2, that.quantity2)
                && Intrinsics.areEqual(this.quantity3, that.quantity3)
                && Intrinsics.areEqual(this.note, that.note)
                && Intrinsics.areEqual(this.confirmedCsm, that.confirmedCsm);
    }

    @Override
    public final int hashCode() {
        // Multiply-by-31 chain over the fields in declaration order; Double.hashCode works from
        // the raw bits, matching how Double.compare treats NaN and -0.0.
        int result = Double.hashCode(this.csc) * 31;
        result = (Double.hashCode(this.csm) + result) * 31;
        result = (Double.hashCode(this.m3tt) + result) * 31;
        result = (Double.hashCode(this.tienRac) + result) * 31;
        result = HashUtil.combine(this.lK, result, 31);
        result = (Boolean.hashCode(this.isNewCustomer) + result) * 31;
        result = (Boolean.hashCode(this.isM3ttSaved) + result) * 31;
        result = (Boolean.hashCode(this.isMeterReplaced) + result) * 31;
        result = (Boolean.hashCode(this.isHouseEmpty) + result) * 31;
        result = (Boolean.hashCode(this.hasDebris) + result) * 31;
        // A null quantity contributes 0 before the next multiply.
        result = (result + (this.quantity1 == null ? 0 : this.quantity1.hashCode())) * 31;
        result = (result + (this.quantity2 == null ? 0 : this.quantity2.hashCode())) * 31;
        result = (result + (this.quantity3 == null ? 0 : this.quantity3.hashCode())) * 31;
        result = HashUtil.combine(this.note, result, 31);
        // confirmedCsm is the last term and is added without a trailing multiply, null giving 0.
        return result + (this.confirmedCsm != null ? this.confirmedCsm.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Labels differ from field names (isKhMoi for isNewCustomer, kl1 for quantity1 and so on),
        // which matters when matching log output to fields.
        sb.append("ReadingCheckInput(csc=");
        sb.append(this.csc);
        sb.append(", csm=");
        sb.append(this.csm);
        sb.append(", m3tt=");
        sb.append(this.m3tt);
        sb.append(", tienRac=");
        sb.append(this.tienRac);
        sb.append(", lK=");
        sb.append(this.lK);
        sb.append(", isKhMoi=");
        sb.append(this.isNewCustomer);
        sb.append(", isKLuuM3TT=");
        sb.append(this.isM3ttSaved);
        sb.append(", isThayDH=");
        sb.append(this.isMeterReplaced);
        sb.append(", isNhaKhongO=");
        sb.append(this.isHouseEmpty);
        sb.append(", isCoRac=");
        sb.append(this.hasDebris);
        sb.append(", kl1=");
        sb.append(this.quantity1);
        sb.append(", kl2=");
        sb.append(this.quantity2);
        sb.append(", kl3=");
        sb.append(this.quantity3);
        sb.append(", note=");
        sb.append(this.note);
        sb.append(", confirmedCsm=");
        sb.append(this.confirmedCsm);
        sb.append(')');
        return sb.toString();
    }
}

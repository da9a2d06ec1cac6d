/*
 * Immutable outcome of a reading check: a status string, an integer warning level, three site
 * flags, a note and an optional reading to recheck. status and note must be non-null; recheckCsm
 * may be null. Equality and hashing cover all seven fields.
 */
package app.meterreading;

import common.HashUtil;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kết quả kiểm tra chỉ số.
 */
public final class ReadingCheckResult {

    public final String status;
    /**
     * No range is enforced; any int is stored as given.
     */
    public final int warningLevel;
    public final boolean isThayDH;
    public final boolean isNhaKhongO;
    public final boolean isCoRac;
    public final String note;
    /**
     * Nullable; equals treats two nulls as equal and hashCode counts null as 0.
     */
    public final Double recheckCsm;

    public ReadingCheckResult(
            String status,
            int warningLevel,
            boolean isThayDH,
            boolean isNhaKhongO,
            boolean isCoRac,
            String note,
            Double recheckCsm
    ) {
        // Both checks run before any field is assigned, so a null status or note ends construction
        // with an exception and no result object.
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(note, "note");
        this.status = status;
        this.warningLevel = warningLevel;
        this.isThayDH = isThayDH;
        this.isNhaKhongO = isNhaKhongO;
        this.isCoRac = isCoRac;
        this.note = note;
        this.recheckCsm = recheckCsm;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReadingCheckResult)) {
            return false;
        }
        ReadingCheckResult that = (ReadingCheckResult) other;
        // Fields are compared in declaration order, stopping at the first mismatch; the strings
        // and the boxed Double use null-safe equality.
        return Intrinsics.areEqual(this.status, that.status)
                && this.warningLevel == that.warningLevel
                && this.isThayDH == that.isThayDH
                && this.isNhaKhongO == that.isNhaKhongO
                && this.isCoRac == that.isCoRac
                && Intrinsics.areEqual(this.note, that.note)
                && Intrinsics.areEqual(this.recheckCsm, that.recheckCsm);
    }

    @Override
    public final int hashCode() {
        // status can be hashed directly because the constructor rejected null, whereas note goes
        // through HashUtil.combine.
        int result = this.status.hashCode() * 31;
        result = (Integer.hashCode(this.warningLevel) + result) * 31;
        result = (Boolean.hashCode(this.isThayDH) + result) * 31;
        result = (Boolean.hashCode(this.isNhaKhongO) + result) * 31;
        result = (Boolean.hashCode(this.isCoRac) + result) * 31;
        result = HashUtil.combine(this.note, result, 31);
        return result + (this.recheckCsm == null ? 0 : this.recheckCsm.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ReadingCheckResult(status=");
        sb.append(this.status);
        sb.append(", warningLevel=");
        sb.append(this.warningLevel);
        sb.append(", isThayDH=");
        sb.append(this.isThayDH);
        sb.append(", isNhaKhongO=");
        sb.append(this.isNhaKhongO);
        sb.append(", isCoRac=");
        sb.append(this.isCoRac);
        sb.append(", note=");
        sb.append(this.note);
        sb.append(", recheckCsm=");
        sb.append(this.recheckCsm);
        sb.append(')');
        return sb.toString();
    }
}

/*
 * Immutable value describing a consumption deviation: the amount, the percent as a whole long, the
 * percent as display text and a flag saying whether a deviation exists. Equality and hashing cover
 * all four fields, so two results are equal only when each field matches, including the exact
 * text.
 */
package app.meterreading;

import common.HashUtil;
import kotlin.jvm.internal.Intrinsics;

public final class DeviationResult {

    /**
     * Zero result used as a fallback: amount and percent 0, text "0.00" and no deviation; sharing
     * one instance is harmless because every field is final.
     */
    public static final DeviationResult DEFAULT = new DeviationResult(0L, 0L, "0.00", false);

    /** Lượng tiêu thụ */
    public final long amount;

    /** Phần trăm chênh lệch */
    public final long percent;

    /** Chuỗi hiển thị phần trăm */
    public final String percentText;

    /** Có chênh lệch hay không */
    public final boolean isDeviation;

    public DeviationResult(long amount, long percent, String percentText, boolean isDeviation) {
        this.amount = amount;
        this.percent = percent;
        this.percentText = percentText;
        this.isDeviation = isDeviation;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Log labels differ from the field names (sanLuong for amount and so on), so search log
        // output by these labels.
        sb.append("DeviationResult(sanLuong=");
        sb.append(this.amount);
        sb.append(", phanTram=");
        sb.append(this.percent);
        sb.append(", txtPhanTram=");
        sb.append(this.percentText);
        sb.append(", isChenhLech=");
        sb.append(this.isDeviation);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public final int hashCode() {
        // Each field is folded in with the usual multiply-by-31 step; the string's share goes
        // through HashUtil.combine and the boolean is added last without a further multiply.
        int result = Long.hashCode(this.amount) * 31;
        result = (Long.hashCode(this.percent) + result) * 31;
        result = HashUtil.combine(this.percentText, result, 31);
        return Boolean.hashCode(this.isDeviation) + result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DeviationResult)) {
            return false;
        }
        DeviationResult that = (DeviationResult) other;
        if (this.amount != that.amount) {
            return false;
        }
        if (this.percent != that.percent) {
            return false;
        }
        if (!Intrinsics.areEqual(this.percentText, that.percentText)) {
            return false;
        }
        return this.isDeviation == that.isDeviation;
    }
}

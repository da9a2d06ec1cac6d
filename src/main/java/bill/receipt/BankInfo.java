/*
 * Holds four bank account strings as an immutable value with field-wise equality. isComplete
 * reports whether bin and soTk are both non-empty.
 */
package bill.receipt;

import common.HashUtil;

import kotlin.jvm.internal.Intrinsics;

public final class BankInfo {
    public final String bin;
    public final String soTk;
    public final String tenNH;
    public final String chuTk;

    public BankInfo(String bin, String soTk, String tenNH, String chuTk) {
        this.bin = bin;
        this.soTk = soTk;
        this.tenNH = tenNH;
        this.chuTk = chuTk;
    }

    /**
     * Bin và soTk không được rỗng
     */
    public boolean isComplete() {
        // bin and soTk must be non-null here. An empty string in either one returns false.
        return bin.length() > 0 && soTk.length() > 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BankInfo)) return false;
        BankInfo that = (BankInfo) other;
        // Intrinsics.areEqual allows nulls, so two instances with the same null fields are equal.
        return Intrinsics.areEqual(bin, that.bin)
            && Intrinsics.areEqual(soTk, that.soTk)
            && Intrinsics.areEqual(tenNH, that.tenNH)
            && Intrinsics.areEqual(chuTk, that.chuTk);
    }

    @Override
    public int hashCode() {
        // bin must be non-null here. A null tenNH or chuTk adds 0 instead of its hash.
        int result = bin.hashCode() * 31;
        result = HashUtil.combine(soTk, result, 31);
        result = (result + (tenNH != null ? tenNH.hashCode() : 0)) * 31;
        return result + (chuTk != null ? chuTk.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "BankInfo(bin=" + bin + ", soTk=" + soTk + ", tenNH=" + tenNH + ", chuTk=" + chuTk + ")";
    }
}

/*
 * Immutable pair of the isCheckDinhMuc flag and the dinhMuc value, with EMPTY as the off state:
 * flag false and value 0.0.
 */
package app.meterreading;

/**
 * Thông tin kỳ hỗ trợ: có kiểm tra định mức hay không và mức định mức.
 */
public final class SupportInfo {

    public static final SupportInfo EMPTY = new SupportInfo(false, 0.0);

    /** Có kiểm tra định mức hay không. */
    public final boolean isCheckDinhMuc;

    /** Định mức. */
    public final double dinhMuc;

    public SupportInfo(boolean isCheckDinhMuc, double dinhMuc) {
        this.isCheckDinhMuc = isCheckDinhMuc;
        this.dinhMuc = dinhMuc;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints under the name KyHoTroInfo, not the class name, so logs show that label.
        sb.append("KyHoTroInfo(isCheckDinhMuc=");
        sb.append(this.isCheckDinhMuc);
        sb.append(", dinhMuc=");
        sb.append(this.dinhMuc);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public final int hashCode() {
        int result = Boolean.hashCode(this.isCheckDinhMuc) * 31;
        return Double.hashCode(this.dinhMuc) + result;
    }

    @Override
    public final boolean equals(Object other) {
        // Identity short-circuits to true; otherwise both fields must match, with Double.compare
        // making NaN equal NaN and 0.0 differ from -0.0, in step with Double.hashCode.
        if (this != other) {
            if (other instanceof SupportInfo) {
                SupportInfo that = (SupportInfo) other;
                if (this.isCheckDinhMuc == that.isCheckDinhMuc && Double.compare(this.dinhMuc, that.dinhMuc) == 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}

/*
 * Immutable pair of flags saying whether the print button for each of the two document types is
 * shown; NONE hides both.
 */
package app.meterreading;

/** Quyền hiển thị nút in Phiếu báo / Biên nhận. */
public final class PrintPermission {
    public final boolean phieuBao;
    public final boolean bienNhan;

    public static final PrintPermission NONE = new PrintPermission(false, false);

    public PrintPermission(boolean phieuBao, boolean bienNhan) {
        this.phieuBao = phieuBao;
        this.bienNhan = bienNhan;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PrintPermission)) {
            return false;
        }
        PrintPermission other = (PrintPermission) o;
        return this.phieuBao == other.phieuBao && this.bienNhan == other.bienNhan;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so (true, false) hashes to
        // 1231*31+1237 = 39398 and (false, true) to 1237*31+1231 = 39578.
        return Boolean.hashCode(phieuBao) * 31 + Boolean.hashCode(bienNhan);
    }

    @Override
    public final String toString() {
        return "PrintPermission(phieuBao=" + phieuBao + ", bienNhan=" + bienNhan + ")";
    }
}

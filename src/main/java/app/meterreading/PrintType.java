/*
 * The two printable document kinds, matching the two flags of PrintPermission.
 */
package app.meterreading;

public enum PrintType {
    PHIEU_BAO, BIEN_NHAN
}

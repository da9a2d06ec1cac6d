/*
 * Bundles the quota, applied-quota, coefficient and ward lists with a lazily built record list.
 * BillValidator checks only whether appliedQuotas is empty, and getCoefficient searches
 * coefficients by key. equals, hashCode and toString use the four lists alone and ignore
 * recordSource.
 */
package water.billing;

import app.jalnetec.presentation.TaskSupplier;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class TariffTables {
    public final ArrayList quotas;
    public final ArrayList appliedQuotas;
    public final ArrayList coefficients;
    public final ArrayList wards;
    public final kotlin.Lazy recordSource;

    public TariffTables(ArrayList quotas, ArrayList appliedQuotas, ArrayList coefficients, ArrayList wards) {
        this.quotas = quotas;
        this.appliedQuotas = appliedQuotas;
        this.coefficients = coefficients;
        this.wards = wards;
        // The initializer runs on the first getValue and its result is kept, and it plays no part
        // in equality or hashing.
        this.recordSource = kotlin.LazyKt.lazy(new TaskSupplier(3, this));
    }

    /**
     * The first coefficient with the given key wins, and a null key matches a null key. A
     * missing key or a null value gives 0.0.
     */
    public final double getCoefficient(String key) {
        Double value;
        Object found = null;
        Iterator it = this.coefficients.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (Intrinsics.areEqual(((Coefficient) next).key, key)) {
                found = next;
                break;
            }
        }
        Coefficient coefficient = (Coefficient) found;
        return (coefficient == null || (value = coefficient.value) == null) ? 0.0d : value.doubleValue();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TariffTables) {
                TariffTables tariffTables = (TariffTables) obj;
                // List equality compares elements in order, so two separate tables with equal
                // contents in the same order are equal.
                if (this.quotas.equals(tariffTables.quotas) && this.appliedQuotas.equals(tariffTables.appliedQuotas) && this.coefficients.equals(tariffTables.coefficients) && this.wards.equals(tariffTables.wards)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the four list hashes in order with the multiplier 31, as ((quotas * 31 +
        // appliedQuotas) * 31 + coefficients) * 31 + wards. The lists are mutable, so editing one
        // changes the hash of a table that is already stored in a hash-based collection.
        return this.wards.hashCode() + ((this.coefficients.hashCode() + ((this.appliedQuotas.hashCode() + (this.quotas.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "TariffTables(dinhMuc=" + this.quotas + ", dinhMucApDung=" + this.appliedQuotas + ", heSo=" + this.coefficients + ", phuong=" + this.wards + ")";
    }
}

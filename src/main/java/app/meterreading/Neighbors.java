/*
 * Pairs the previous and next Bill around a billing period, either of which may be null; equality
 * and hashing compare both slots null-safely, so two instances with both slots null are equal and
 * hash to 0.
 */
package app.meterreading;

import app.customer.Bill;
import kotlin.jvm.internal.Intrinsics;

/** Hai kỳ hóa đơn liền kề (kỳ trước / kỳ kế tiếp), có thể null */
public final class Neighbors {
    public final Bill previous;
    public final Bill next;

    public Neighbors(Bill previous, Bill next) {
        this.previous = previous;
        this.next = next;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Neighbors)) {
            return false;
        }
        Neighbors other = (Neighbors) o;
        if (!Intrinsics.areEqual(this.previous, other.previous)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.next, other.next)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null Bill contributes 0, so (null, b) hashes to b.hashCode() while (b, null) hashes to
        // b.hashCode()*31, which keeps the order of the two slots significant.
        int result = (previous == null ? 0 : previous.hashCode()) * 31;
        return result + (next != null ? next.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "Neighbors(previous=" + previous + ", next=" + next + ")";
    }
}

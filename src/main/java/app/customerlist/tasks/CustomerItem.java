/*
 * A list row wrapping one Bill plus a detail flag; equals and hashCode use both fields, so two
 * rows match only when their bills are equal and their flags agree.
 */
package app.customerlist.tasks;

import app.customer.Bill;

import kotlin.jvm.internal.Intrinsics;

public final class CustomerItem extends ListItem {
    public final Bill customer;
    public final boolean detail;

    public CustomerItem(Bill bill, boolean detail) {
        // Rejects a null bill, naming the parameter kh in the exception.
        Intrinsics.checkNotNullParameter(bill, "kh");
        this.customer = bill;
        this.detail = detail;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CustomerItem)) {
            return false;
        }
        CustomerItem c = (CustomerItem) other;
        return Intrinsics.areEqual(customer, c.customer) && detail == c.detail;
    }

    @Override
    public final int hashCode() {
        // Example: a customer hash of 2 with detail true gives 2 * 31 + 1231 = 1293.
        return Boolean.hashCode(detail) + (customer.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Item(kh=" + customer + ", detail=" + detail + ")";
    }
}

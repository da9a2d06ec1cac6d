package app.customerlist.tasks;

import app.customer.Bill;

import java.util.Comparator;

/**
 * Orders bills by ascending sortOrder, treating null as 0. For example, null against 2 is
 * negative.
 */
public final class CustomerSortComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        Bill kh = (Bill) obj;
        Bill kh2 = (Bill) obj2;
        Integer num = kh.sortOrder;
        int intValue = num != null ? num.intValue() : 0;
        Integer num2 = kh2.sortOrder;
        int intValue2 = num2 != null ? num2.intValue() : 0;
        if (intValue == intValue2) {
            return 0;
        }
        return Integer.valueOf(intValue).compareTo(Integer.valueOf(intValue2));
    }
}

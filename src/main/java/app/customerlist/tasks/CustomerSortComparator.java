/*
 * Orders bills ascending by sortOrder, treating a null sortOrder as 0; for example sortOrder
 * values null, 3 and -2 compare as 0, 3 and -2, giving the order -2, null, 3.
 */
package app.customerlist.tasks;

import app.customer.Bill;

import java.util.Comparator;

public final class CustomerSortComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        Bill left = (Bill) first;
        Bill right = (Bill) second;
        Integer leftOrder = left.sortOrder;
        int leftValue = leftOrder != null ? leftOrder.intValue() : 0;
        Integer rightOrder = right.sortOrder;
        int rightValue = rightOrder != null ? rightOrder.intValue() : 0;
        if (leftValue == rightValue) {
            return 0;
        }
        return Integer.valueOf(leftValue).compareTo(Integer.valueOf(rightValue));
    }
}

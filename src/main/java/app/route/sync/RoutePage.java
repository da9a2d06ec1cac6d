package app.route.sync;

import java.util.ArrayList;

/** Một trang tuyến thu cước kèm tổng số bản ghi. */
public final class RoutePage {

    /** Danh mục tuyến thu cước. */
    public final ArrayList items;

    /** Tổng số bản ghi. */
    public final int total;

    public RoutePage(ArrayList items, int total) {
        this.items = items;
        this.total = total;
    }

    /**
     * Two pages are equal when their items and totals are equal; hashCode uses the same two
     * fields.
     */
    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof RoutePage) {
                RoutePage page = (RoutePage) o;
                if (items.equals(page.items) && total == page.total) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hash = 31 × items hash + total, for example items hash 2 and total 5 give 67.
        int itemsHash = items.hashCode() * 31;
        return Integer.hashCode(total) + itemsHash;
    }

    @Override
    public final String toString() {
        return "RoutePage(items=" + items + ", total=" + total + ")";
    }
}

/*
 * Process-wide lookup of bills by customer id. Writers build a new map and swap the volatile
 * reference, so a reader sees one whole map without locking.
 */
package app.billing.tasks;

import app.customer.Bill;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CustomerCache {
    // Replaced by a new map on every write; the published map is never modified.
    public static volatile Map cache = MapsKt.emptyMap();

    public static Bill getCustomer(String idkh) {
        Intrinsics.checkNotNullParameter(idkh, "idkh");
        return (Bill) cache.get(idkh);
    }

    public static void setCustomers(List bills) {
        Intrinsics.checkNotNullParameter(bills, "list");
        // Bills with a null customerId are skipped, and when an id repeats, the last bill in the
        // list wins.
        HashMap byId = new HashMap(bills.size() * 2);
        for (Bill bill : (List<Bill>) bills) {
            String idkh = bill.customerId;
            if (idkh != null) {
                byId.put(idkh, bill);
            }
        }
        cache = byId;
    }

    public static void updateCustomer(Bill bill) {
        Intrinsics.checkNotNullParameter(bill, "kh");
        String idkh = bill.customerId;
        if (idkh == null) {
            return;
        }
        // Only ids already present are replaced, so an unknown id leaves the cache unchanged.
        if (cache.containsKey(idkh)) {
            HashMap updated = new HashMap(cache);
            updated.put(idkh, bill);
            cache = updated;
        }
    }
}

package app.backup.ui;

import android.database.Cursor;

import app.customer.Bill;

import app.database.OfflineStore;

import app.meterreading.Neighbors;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the customers just before and after the current key in list order. Either side is null at
 * the ends of the list.
 */
public final class FindAdjacentCustomersCoroutine extends Q1.i implements X1.p_2 {
    public final List customerKeys;
    public final String currentKey;
    public final BackupScreen repository;

    public FindAdjacentCustomersCoroutine(List list, String str, BackupScreen repository, O1.d completion) {
        super(2, completion);
        this.customerKeys = list;
        this.currentKey = str;
        this.repository = repository;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        g2.t_2 scope = (g2.t_2) obj;
        return ((FindAdjacentCustomersCoroutine) k((O1.d) obj2, scope)).l(L1.i.a);
    }

    @Override
    public final O1.d k(O1.d completion, Object obj) {
        String str = this.currentKey;
        BackupScreen repository = this.repository;
        return new FindAdjacentCustomersCoroutine(customerKeys, str, repository, completion);
    }

    @Override
    public final Object l(Object obj) {
        x2.d.s0(obj);
        String str = this.currentKey;
        BackupScreen repository = this.repository;
        String str2 = str;
        Bill bill = null;
        List<String> listKeys = this.customerKeys;
        // Without a usable key list, load the keys of the customer's route in order.
        if (listKeys == null || listKeys.isEmpty() || !listKeys.contains(str2)) {
            Bill kh = ((OfflineStore) repository.customerRepo).getCustomer(str2);
            if (kh == null) {
                // Unknown customer: no neighbors.
                return new Neighbors(null, null);
            }
            OfflineStore store = (OfflineStore) repository.customerRepo;
            String madp = kh.routeCode;
            if (madp == null) {
                // A null route code is bound as an empty string so the query still gets a value.
                madp = "";
            }
            // Ordered by stt so neighbors follow the route's stored sequence.
            Cursor rawQuery = store.helper.getWritableDatabase().rawQuery("SELECT idkh FROM customer WHERE madp=? ORDER BY stt", new String[]{madp});
            ArrayList arrayList;
            try {
                arrayList = new ArrayList(rawQuery.getCount());
                while (rawQuery.moveToNext()) {
                    arrayList.add(rawQuery.getString(0));
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    V1.a_2.n(rawQuery, th);
                }
            }
            V1.a_2.n(rawQuery, null);
            listKeys = arrayList;
        }
        // indexOf takes the first match, so with duplicate keys the first occurrence decides the
        // neighbors.
        int index = listKeys.indexOf(str2);
        // The key can still be absent after reloading, for example when a null route code was
        // queried as an empty string.
        if (index < 0) {
            return new Neighbors(null, null);
        }
        // Example: for keys [A, B, C], current B gives A and C, and current A gives null and B.
        Bill previous = index > 0 ? ((OfflineStore) repository.customerRepo).getCustomer((String) listKeys.get(index - 1)) : null;
        if (index < listKeys.size() - 1) {
            OfflineStore store2 = (OfflineStore) repository.customerRepo;
            bill = store2.getCustomer((String) listKeys.get(index + 1));
        }

        return new Neighbors(previous, bill);
    }
}

package app.backup.ui;

import android.database.Cursor;

import app.database.OfflineStore;

import java.util.ArrayList;

/**
 * Loads every customer whose madp equals the stored key, parsed from the data column in stt order.
 */
public final class ListPhotosCoroutine extends Q1.i implements X1.p_2 {
    public final BackupScreen repository;
    public final String customerKey;

    public ListPhotosCoroutine(BackupScreen repository, String str, O1.d completion) {
        super(2, completion);
        this.repository = repository;
        this.customerKey = str;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        g2.t_2 scope = (g2.t_2) obj;
        return ((ListPhotosCoroutine) k((O1.d) obj2, scope)).l(L1.i.a);
    }

    @Override
    public final O1.d k(O1.d completion, Object obj) {
        return new ListPhotosCoroutine(repository, customerKey, completion);
    }

    @Override
    public final Object l(Object obj) {
        try {
            x2.d.s0(obj);
            OfflineStore store = (OfflineStore) repository.customerRepo;
            String[] strArr = new String[1];
            strArr[0] = customerKey;
            // The whole route is read into memory in one pass, unlike the 20-row page query.
            Cursor rawQuery = store.helper.getWritableDatabase().rawQuery("SELECT data FROM customer WHERE madp=? ORDER BY stt", strArr);
            ArrayList arrayList;
            try {
                arrayList = new ArrayList(rawQuery.getCount());
                while (rawQuery.moveToNext()) {
                    String string = rawQuery.getString(0);
                    // An exception from parseCustomer stops the loop and propagates, so no partial
                    // list is returned.
                    arrayList.add(OfflineStore.parseCustomer(string));
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    V1.a_2.n(rawQuery, th);
                }
            }
            rawQuery.close();
            return arrayList;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

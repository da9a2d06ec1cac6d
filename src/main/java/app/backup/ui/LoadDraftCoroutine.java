package app.backup.ui;

import android.database.Cursor;

import app.database.OfflineStore;

/**
 * Returns the saved draft JSON for a customer key, or null when no draft row exists.
 */
public final class LoadDraftCoroutine extends Q1.i implements X1.p_2 {
    public final BackupScreen repository;
    public final String customerKey;

    public LoadDraftCoroutine(BackupScreen repository, String str, O1.d completion) {
        super(2, completion);
        this.repository = repository;
        this.customerKey = str;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        g2.t_2 scope = (g2.t_2) obj;
        return ((LoadDraftCoroutine) k((O1.d) obj2, scope)).l(L1.i.a);
    }

    @Override
    public final O1.d k(O1.d completion, Object obj) {
        return new LoadDraftCoroutine(repository, customerKey, completion);
    }

    @Override
    public final Object l(Object obj) {
        x2.d.s0(obj);
        OfflineStore store = (OfflineStore) repository.draftRepo;
        String[] strArr = new String[1];
        strArr[0] = customerKey;
        Cursor rawQuery = store.helper.getWritableDatabase().rawQuery("SELECT json FROM draft WHERE idkh=?", strArr);
        String string;
        try {
            // Only the first row is read. If several drafts share the key, the rest are ignored.
            string = rawQuery.moveToFirst() ? rawQuery.getString(0) : null;
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                V1.a_2.n(rawQuery, th);
            }
        }
        V1.a_2.n(rawQuery, null);
        return string;
    }
}

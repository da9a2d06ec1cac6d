package app.backup.ui;

import app.database.OfflineStore;

/**
 * Deletes every draft row for the customer key. A key with no draft deletes nothing and still
 * completes normally.
 */
public final class DeleteDraftCoroutine extends Q1.i implements X1.p_2 {
    public final BackupScreen repository;
    public final String customerKey;

    public DeleteDraftCoroutine(BackupScreen repository, String str, O1.d completion) {
        super(2, completion);
        this.repository = repository;
        this.customerKey = str;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        g2.t_2 scope = (g2.t_2) obj;
        return ((DeleteDraftCoroutine) k((O1.d) obj2, scope)).l(L1.i.a);
    }

    @Override
    public final O1.d k(O1.d completion, Object obj) {
        return new DeleteDraftCoroutine(repository, customerKey, completion);
    }

    @Override
    public final Object l(Object obj) {
        x2.d.s0(obj);
        OfflineStore store = (OfflineStore) repository.draftRepo;
        String[] strArr = new String[1];
        strArr[0] = customerKey;
        // The key is bound as a query argument, never spliced into the SQL text.
        store.helper.getWritableDatabase().delete("draft", "idkh=?", strArr);
        return L1.i.a;
    }
}

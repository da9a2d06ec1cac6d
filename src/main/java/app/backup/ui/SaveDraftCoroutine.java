package app.backup.ui;

import app.database.OfflineStore;

/**
 * Stores draft JSON under a customer key. LoadDraftCoroutine and DeleteDraftCoroutine read and
 * delete the draft table by the same key.
 */
public final class SaveDraftCoroutine extends Q1.i implements X1.p_2 {
    public final BackupScreen repository;
    public final String customerKey;
    public final String draftJson;

    public SaveDraftCoroutine(BackupScreen repository, String str, String str2, O1.d completion) {
        super(2, completion);
        this.repository = repository;
        this.customerKey = str;
        this.draftJson = str2;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        g2.t_2 scope = (g2.t_2) obj;
        return ((SaveDraftCoroutine) k((O1.d) obj2, scope)).l(L1.i.a);
    }

    @Override
    public final O1.d k(O1.d completion, Object obj) {
        String str = this.customerKey;
        String str2 = this.draftJson;
        return new SaveDraftCoroutine(repository, str, str2, completion);
    }

    @Override
    public final Object l(Object obj) {
        x2.d.s0(obj);
        ((OfflineStore) repository.draftRepo).saveDraft(customerKey, draftJson);
        return L1.i.a;
    }
}

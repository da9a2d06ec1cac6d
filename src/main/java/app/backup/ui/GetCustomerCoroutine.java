package app.backup.ui;

import app.database.OfflineStore;

/**
 * Loads one customer by key. The result is null when no customer matches.
 */
public final class GetCustomerCoroutine extends Q1.i implements X1.p_2 {
    public final BackupScreen repository;
    public final String customerKey;

    public GetCustomerCoroutine(BackupScreen repository, String str, O1.d completion) {
        super(2, completion);
        this.repository = repository;
        this.customerKey = str;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        g2.t_2 scope = (g2.t_2) obj;
        return ((GetCustomerCoroutine) k((O1.d) obj2, scope)).l(L1.i.a);
    }

    @Override
    public final O1.d k(O1.d completion, Object obj) {
        // Each call builds a fresh instance, so every launch gets its own state.
        return new GetCustomerCoroutine(repository, customerKey, completion);
    }

    @Override
    public final Object l(Object obj) {
        x2.d.s0(obj);
        return ((OfflineStore) repository.customerRepo).getCustomer(customerKey);
    }
}

package app.auth;

import backup.BackupStore;

import app.customerlist.tasks.ResetDataTask;

import app.database.OfflineStore;

import app.session.SessionSource;

import Q1.i;

import X1.p_2;

import g2.t_2;

/** Action đăng xuất: kiểm tra dữ liệu chưa đồng bộ, sao lưu, xoá dữ liệu và phiên đã lưu. */
public final class LogoutAction extends i implements p_2 {

    public final ApiClient owner;
    public final boolean keepRemembered;

    public LogoutAction(ApiClient owner, boolean keepRemembered, O1.d continuation) {
        super(2, continuation);
        this.owner = owner;
        this.keepRemembered = keepRemembered;
    }

    @Override
    public final O1.d k(O1.d continuation, Object obj) {
        LogoutAction action = new LogoutAction(this.owner, this.keepRemembered, continuation);
        action.scope = obj;
        return action;
    }

    public Object scope;

    @Override
    public final Object e(Object obj, Object obj2) {
        LogoutAction action = (LogoutAction) k((O1.d) obj2, (t_2) obj);
        action.l(L1.i.a);
        return L1.i.a;
    }

    @Override
    public final Object l(Object result) {
        x2.d.s0(result);

        // 1. Kiểm tra dữ liệu chưa đồng bộ (bỏ qua khi keepRemembered), sao lưu rồi xoá dữ liệu.
        ((ApiClient) this.owner.netUtils).checkUnsynced(this.keepRemembered);
        // This runs only if checkUnsynced did not throw. When customers are still unsynced, logout
        // stops before any backup or deletion.
        try {
            ((BackupStore) this.owner.backupStore).createBackup("doi_tai_khoan");
        } catch (Throwable e) {
            // A backup error is caught here, so by itself it does not skip the data reset that
            // follows.
            x2.d.r(e);
        }
        ApiClient dataClient = (ApiClient) this.owner.netUtils;
        ((OfflineStore) dataClient.source).runInTransaction(new ResetDataTask(dataClient, true));
        ((BackupStore) this.owner.backupStore).pruneOldJournals();
        ((SessionSource) this.owner.sessionSource).refresh();

        // 2. Xoá currentUser + token phiên đã lưu.
        UserSession session = (UserSession) this.owner.iconIds;
        // These are the two keys that LoginAction and saveUser write. Once the cache below is also
        // cleared, getCurrentUser finds nothing on its next read.
        session.prefs.helper.getWritableDatabase()
                .delete("kv", "k IN (?,?)", new String[]{"currentUser", "token"});

        // 3. Xoá user đã cache trong bộ nhớ.
        session.cachedUser = null;
        return L1.i.a;
    }
}

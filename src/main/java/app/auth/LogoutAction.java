package app.auth;

import backup.BackupStore;

import app.customerlist.tasks.ResetDataTask;

import app.database.OfflineStore;

import app.session.SessionSource;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

/** Action đăng xuất: kiểm tra dữ liệu chưa đồng bộ, sao lưu, xoá dữ liệu và phiên đã lưu. */
public final class LogoutAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ApiClient owner;
    public final boolean force;

    public LogoutAction(ApiClient owner, boolean force, Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
        this.force = force;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        LogoutAction action = new LogoutAction(this.owner, this.force, continuation);
        action.scope = scope;
        return action;
    }

    public Object scope;

    @Override
    public final Object invoke(Object scope, Object completion) {
        LogoutAction action = (LogoutAction) create(scope, (Continuation) completion);
        action.invokeSuspend(kotlin.Unit.INSTANCE);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);

        // 1. Kiểm tra dữ liệu chưa đồng bộ (bỏ qua khi force), sao lưu rồi xoá dữ liệu.
        ((ApiClient) this.owner.netUtils).checkUnsynced(this.force);
        // This runs only if checkUnsynced did not throw. When customers are still unsynced, logout
        // stops before any backup or deletion.
        try {
            ((BackupStore) this.owner.backupStore).createBackup("doi_tai_khoan");
        } catch (Throwable e) {
            // A backup error is caught here, so by itself it does not skip the data reset that
            // follows.
            kotlin.ResultKt.createFailure(e);
        }
        ApiClient dataClient = (ApiClient) this.owner.netUtils;
        ((OfflineStore) dataClient.source).runInTransaction(new ResetDataTask(dataClient, true));
        ((BackupStore) this.owner.backupStore).pruneOldJournals();
        ((SessionSource) this.owner.sessionSource).refresh();

        // 2. Xoá currentUser + token phiên đã lưu.
        UserSession session = (UserSession) this.owner.iconIds;
        // These are the two keys that LoginAction and saveUser write. Once the cache below is also
        // cleared, getCurrentUser finds nothing on its next read.
        ((app.database.AppDatabaseHelper) session.prefs.getDbHelper()).getWritableDatabase()
                .delete("kv", "k IN (?,?)", new String[]{"currentUser", "token"});

        // 3. Xoá user đã cache trong bộ nhớ.
        session.cachedUser = null;
        session.token = null;
        session.loggedIn = false;
        return kotlin.Unit.INSTANCE;
    }
}

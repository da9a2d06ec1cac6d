/*
 * Removes a customer's saved draft. When started, the coroutine runs one SQL delete on the draft
 * table through the draft store's writable database, matches the idkh column to the captured key,
 * and completes with Unit.
 */
package app.backup.ui;

import app.database.OfflineStore;

public final class DeleteDraftCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BackupScreen repository;
    public final String customerKey;

    public DeleteDraftCoroutine(BackupScreen repository, String customerKey, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.customerKey = customerKey;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) receiver;
        return ((DeleteDraftCoroutine) create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object receiver, kotlin.coroutines.Continuation completion) {
        return new DeleteDraftCoroutine(repository, customerKey, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        OfflineStore store = repository.draftRepo;
        String[] whereArgs = new String[1];
        whereArgs[0] = customerKey;
        // The key is bound as a parameter and is not spliced into the SQL. Every matching row is
        // removed, no match is no error, and the count of deleted rows is dropped.
        store.helper.getWritableDatabase().delete("draft", "idkh=?", whereArgs);
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Reads the saved draft JSON for one customer. It queries the draft table by idkh through the
 * draft store's writable database and completes with the json column of the first row, or with
 * null when the customer has no draft row.
 */
package app.backup.ui;

import android.database.Cursor;

import app.database.OfflineStore;

public final class LoadDraftCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BackupScreen repository;
    public final String customerKey;

    public LoadDraftCoroutine(BackupScreen repository, String customerKey, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.customerKey = customerKey;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) receiver;
        return ((LoadDraftCoroutine) create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object receiver, kotlin.coroutines.Continuation completion) {
        return new LoadDraftCoroutine(repository, customerKey, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        OfflineStore store = repository.draftRepo;
        String[] selectionArgs = new String[1];
        selectionArgs[0] = customerKey;
        Cursor rawQuery = store.helper.getWritableDatabase().rawQuery("SELECT json FROM draft WHERE idkh=?", selectionArgs);
        String json;
        try {
            // Only the first matching row is read; if several rows share the key, the rest are
            // ignored.
            json = rawQuery.moveToFirst() ? rawQuery.getString(0) : null;
        } catch (Throwable th) {
            // Passing the failure to closeFinally adds any error from close as suppressed, so the
            // close error does not hide the original one.
            try {
                throw th;
            } finally {
                kotlin.io.CloseableKt.closeFinally(rawQuery, th);
            }
        }
        // With no cause, closeFinally simply closes the cursor on the success path.
        kotlin.io.CloseableKt.closeFinally(rawQuery, null);
        return json;
    }
}

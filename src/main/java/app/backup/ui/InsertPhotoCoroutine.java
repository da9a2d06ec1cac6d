package app.backup.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.customer.Bill;

import app.database.OfflineStore;

/**
 * Inserts one photo row for a bill and its file path, and returns the new row id.
 */
public final class InsertPhotoCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BackupScreen repository;
    public final Bill photo;
    public final String path;

    public InsertPhotoCoroutine(BackupScreen repository, Bill bill, String str, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.photo = bill;
        this.path = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        return ((InsertPhotoCoroutine) create(scope, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        Bill photo = this.photo;
        String str = this.path;
        return new InsertPhotoCoroutine(repository, photo, str, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        OfflineStore store = (OfflineStore) repository.photoRepo;
        Bill photo = this.photo;
        String path = this.path;
        SQLiteDatabase writableDatabase = store.helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("idkh", photo.customerId);
        contentValues.put("madp", photo.routeCode);
        contentValues.put("nam", photo.year);
        contentValues.put("thang", photo.month);
        contentValues.put("path", path);
        // Stamped with the current time in epoch milliseconds when the row is written.
        contentValues.put("created_at", Long.valueOf(System.currentTimeMillis()));
        // insertOrThrow raises an SQLException instead of returning -1, so a failed insert reaches
        // the caller as an exception.
        long insertOrThrow = writableDatabase.insertOrThrow("photo", null, contentValues);
        return new Long(insertOrThrow);
    }
}

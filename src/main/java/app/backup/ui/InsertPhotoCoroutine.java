/*
 * Records a photo against a bill. When started, it inserts one row into the photo table holding
 * the bill's customer id, route code, year and month, the file path and the current time, and
 * completes with the new row id. DeletePhotoCoroutine later matches rows by this same path column.
 */
package app.backup.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.customer.Bill;

import app.database.OfflineStore;

public final class InsertPhotoCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BackupScreen repository;
    public final Bill bill;
    public final String path;

    public InsertPhotoCoroutine(BackupScreen repository, Bill bill, String path, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.bill = bill;
        this.path = path;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) receiver;
        return ((InsertPhotoCoroutine) create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object receiver, kotlin.coroutines.Continuation completion) {
        return new InsertPhotoCoroutine(repository, bill, path, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result from the caller is rethrown here, so no row is inserted after a failure.
        kotlin.ResultKt.throwOnFailure(result);
        OfflineStore store = repository.photoRepo;
        SQLiteDatabase writableDatabase = store.helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("idkh", bill.customerId);
        contentValues.put("madp", bill.routeCode);
        contentValues.put("nam", bill.year);
        contentValues.put("thang", bill.month);
        contentValues.put("path", path);
        // created_at is wall-clock epoch milliseconds, so it follows any change to the device
        // clock.
        contentValues.put("created_at", Long.valueOf(System.currentTimeMillis()));
        // insertOrThrow raises SQLException when the insert fails, for example on a constraint
        // violation, and does not return -1, so the value returned is a real row id.
        long rowId = writableDatabase.insertOrThrow("photo", null, contentValues);
        return new Long(rowId);
    }
}

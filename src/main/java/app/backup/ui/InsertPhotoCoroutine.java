package app.backup.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.customer.Bill;

import app.database.OfflineStore;

/**
 * Inserts one photo row for a bill and its file path, and returns the new row id.
 */
public final class InsertPhotoCoroutine extends Q1.i implements X1.p_2 {
    public final BackupScreen repository;
    public final Bill photo;
    public final String path;

    public InsertPhotoCoroutine(BackupScreen repository, Bill bill, String str, O1.d completion) {
        super(2, completion);
        this.repository = repository;
        this.photo = bill;
        this.path = str;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        g2.t_2 scope = (g2.t_2) obj;
        return ((InsertPhotoCoroutine) k((O1.d) obj2, scope)).l(L1.i.a);
    }

    @Override
    public final O1.d k(O1.d completion, Object obj) {
        Bill photo = this.photo;
        String str = this.path;
        return new InsertPhotoCoroutine(repository, photo, str, completion);
    }

    @Override
    public final Object l(Object obj) {
        x2.d.s0(obj);
        OfflineStore store = (OfflineStore) repository.photoRepo;
        Bill photo = this.photo;
        String path = this.path;
        SQLiteDatabase writableDatabase = store.helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("idkh", photo.key);
        contentValues.put("madp", photo.routeCode);
        contentValues.put("nam", photo.name);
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

package app.backup.ui;

import app.database.OfflineStore;

import app.storage.StorageInfo;

/**
 * Deletes every photo row with the given path, after the path has been validated.
 */
public final class DeletePhotoCoroutine extends Q1.i implements X1.p_2 {
    public final BackupScreen repository;
    public final String path;

    public DeletePhotoCoroutine(BackupScreen repository, String str, O1.d completion) {
        super(2, completion);
        this.repository = repository;
        this.path = str;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        g2.t_2 scope = (g2.t_2) obj;
        return ((DeletePhotoCoroutine) k((O1.d) obj2, scope)).l(L1.i.a);
    }

    @Override
    public final O1.d k(O1.d completion, Object obj) {
        return new DeletePhotoCoroutine(repository, path, completion);
    }

    @Override
    public final Object l(Object obj) {
        x2.d.s0(obj);
        BackupScreen repository = this.repository;
        Object extra = repository.extra;
        String[] whereArgs = new String[1];
        // The assignment fills the bound argument and passes the same path to validatePath. If
        // validatePath throws, the delete is never reached.
        StorageInfo.validatePath(whereArgs[0] = path);
        ((OfflineStore) repository.photoRepo).helper.getWritableDatabase().delete("photo", "path=?", whereArgs);
        return L1.i.a;
    }
}

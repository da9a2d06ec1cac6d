package app.backup.ui;

import app.storage.StorageInfo;

/**
 * Deletes the photo file at the given path, then every photo row with that path.
 */
public final class DeletePhotoCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BackupScreen repository;
    public final String path;

    public DeletePhotoCoroutine(BackupScreen repository, String path, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.path = path;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) receiver;
        return ((DeletePhotoCoroutine) create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object receiver, kotlin.coroutines.Continuation completion) {
        return new DeletePhotoCoroutine(repository, path, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        BackupScreen repository = this.repository;
        String[] whereArgs = new String[1];
        // The assignment fills the bound argument and passes the same path to deleteFile, so the
        // photo file goes first and then its row.
        StorageInfo.deleteFile(whereArgs[0] = path);
        repository.photoRepo.helper.getWritableDatabase().delete("photo", "path=?", whereArgs);
        return kotlin.Unit.INSTANCE;
    }
}

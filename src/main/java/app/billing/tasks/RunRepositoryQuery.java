package app.billing.tasks;

import app.backup.ui.BackupScreen;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that reads the stored draft JSON of customer {@code idkh} (null when there is
 * none) through {@code loadDraftCoroutine} (RunRepositoryQuery.kt) and completes with it; the note
 * screen's SaveNoteTask runs it with runBlocking.
 */
public final class RunRepositoryQuery extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BackupScreen repository;
    public final String idkh;
    private int label;

    public RunRepositoryQuery(BackupScreen repository, String idkh, Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.idkh = idkh;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((RunRepositoryQuery) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RunRepositoryQuery(repository, idkh, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        if (label == 0) {
            label = 1;
            // The draft, or COROUTINE_SUSPENDED while the read runs on the IO dispatcher.
            return RunRepositoryQueryKt.loadDraftCoroutine(repository, idkh, this);
        }
        // Resumed after the read suspended: its value is the draft.
        return result;
    }
}

/*
 * Saves a customer's draft when started. The captured key and JSON string go to the draft store's
 * saveDraft, and the coroutine completes with Unit.
 */
package app.backup.ui;

public final class SaveDraftCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BackupScreen repository;
    public final String customerKey;
    public final String draftJson;

    public SaveDraftCoroutine(BackupScreen repository, String customerKey, String draftJson, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.customerKey = customerKey;
        this.draftJson = draftJson;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) receiver;
        // Each start makes a new instance through create with the same key and JSON, then runs its
        // body at once with Unit as the incoming result.
        return ((SaveDraftCoroutine) create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object receiver, kotlin.coroutines.Continuation completion) {
        return new SaveDraftCoroutine(repository, customerKey, draftJson, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // throwOnFailure rethrows when the incoming result is a failure, so the save does not run
        // after one.
        kotlin.ResultKt.throwOnFailure(result);
        repository.draftRepo.saveDraft(customerKey, draftJson);
        return kotlin.Unit.INSTANCE;
    }
}

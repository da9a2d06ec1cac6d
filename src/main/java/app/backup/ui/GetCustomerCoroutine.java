/*
 * Looks up one customer by key on the customer store when started and completes with the resulting
 * Bill, which can be null, as the adjacent-customer lookup also allows for.
 */
package app.backup.ui;

public final class GetCustomerCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BackupScreen repository;
    public final String customerKey;

    public GetCustomerCoroutine(BackupScreen repository, String customerKey, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.customerKey = customerKey;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) receiver;
        // Each start builds a fresh instance through create with the same key, then runs the body
        // at once with Unit as the incoming result.
        return ((GetCustomerCoroutine) create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object receiver, kotlin.coroutines.Continuation completion) {
        return new GetCustomerCoroutine(repository, customerKey, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // The lookup result goes back unchanged, so callers must handle a null themselves.
        return repository.customerRepo.getCustomer(customerKey);
    }
}

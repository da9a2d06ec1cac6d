/*
 * A suspending lambda that asks the offline route store whether any route exists and returns the
 * answer as a Boolean. It reaches the store through the activity's container. invoke makes a new
 * instance for each run through create and runs it straight away.
 */
package app.jalnetec.presentation;

import app.database.OfflineStore;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;

public final class CountCheckCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Held only to reach the container of the route store; nothing on the activity is changed.
     */
    public final DataActivity activity;

    public CountCheckCoroutine(DataActivity dataActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = dataActivity;
    }

    @Override
    public final Object invoke(Object scopeArg, Object completion) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) scopeArg;
        // Each call builds a fresh instance through create, so runs never share state.
        return ((CountCheckCoroutine) create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        // The new instance keeps the same activity and takes the given continuation as its
        // completion.
        return new CountCheckCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows any failure passed in on resumption before querying the store.
        kotlin.ResultKt.throwOnFailure(result);

        // countRoutes is called with null and an empty string; any count above zero gives true,
        // and zero gives false.
        return ((OfflineStore) this.activity.getContainer().routes.database).countRoutes(null, "") > 0;

    }
}

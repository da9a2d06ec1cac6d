/*
 * A suspending lambda that loads the stats of one route from the offline store. It finds the store
 * through the activity's container and returns whatever getRouteStats gives for the route's id.
 * invoke makes a new instance through create and runs it at once, so runs share no state.
 */
package app.jalnetec.presentation;

import app.database.OfflineStore;
import app.model.RouteInfo;
import app.route.RouteListHolder;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;

public final class RouteStatsCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final DataActivity activity;
    /**
     * Only its id is read, at the moment the lambda runs.
     */
    public final RouteInfo route;

    public RouteStatsCoroutine(DataActivity dataActivity, RouteInfo routeInfo, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = dataActivity;
        this.route = routeInfo;
    }

    @Override
    public final Object invoke(Object scopeArg, Object completion) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) scopeArg;
        // The scope goes only to create; the query itself does not use it.
        return ((RouteStatsCoroutine) create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        // The new instance keeps the same activity and route and takes the given continuation.
        return new RouteStatsCoroutine(this.activity, this.route, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        RouteListHolder routeListHolder = this.activity.getContainer().routes;
        String id = this.route.getId();

        OfflineStore offlineStore = (OfflineStore) routeListHolder.database;
        // The store is cast to OfflineStore, so the route holder's database must be one.
        return offlineStore.getRouteStats(id);
    }
}

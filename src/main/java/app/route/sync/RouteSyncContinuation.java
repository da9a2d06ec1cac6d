package app.route.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.Result;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import app.route.RouteListHolder;

/**
 * Continuation for a suspending fetchRoutes call; invokeSuspend resumes that call with the
 * received result.
 */
public final class RouteSyncContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final RouteListHolder services;

    public RouteSyncContinuation(RouteListHolder routeListHolder, ContinuationImpl continuation) {
        super(continuation);
        this.services = routeListHolder;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks a resumption, so fetchRoutes continues from its
        // saved state instead of starting over.
        this.label |= Integer.MIN_VALUE;
        Object fetchRoutes = this.services.fetchRoutes(0, 0, false, null, this);
        // COROUTINE_SUSPENDED is passed straight up; any other value is wrapped in a Result.
        if (fetchRoutes == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return fetchRoutes;
        }
        return fetchRoutes;
    }
}

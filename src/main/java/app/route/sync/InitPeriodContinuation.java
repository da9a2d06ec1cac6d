package app.route.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.Result;

import app.route.RouteListHolder;

/**
 * Continuation for a suspending initPeriod call; invokeSuspend resumes that call with the
 * received result.
 */
public final class InitPeriodContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final RouteListHolder services;

    public InitPeriodContinuation(RouteListHolder services, ContinuationImpl continuation) {
        super(continuation);
        this.services = services;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label marks a resumption, so initPeriod continues from its
        // saved state instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return this.services.initPeriod(0, 0, false, null, this);
    }
}

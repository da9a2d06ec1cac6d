/*
 * State holder for the suspending initPeriod call on a DataActivity. Its fields keep values across
 * suspension points, and each resumption re-enters initPeriod with this object as its
 * continuation.
 */
package app.jalnetec.presentation;

import app.dialog.MultiViewBinding;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;

public final class DataInitPeriodContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final DataActivity activity;
    public boolean isLoading;
    public String period;
    public MultiViewBinding state;
    public int uploadCount;
    public int index;
    public Object result;
    public int resumeState;

    public DataInitPeriodContinuation(DataActivity dataActivity, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.activity = dataActivity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of the state word marks this as a resumption rather than a new
        // call.
        this.resumeState |= Integer.MIN_VALUE;


        // The false argument and the saved fields are passed back into initPeriod, which continues
        // from its stored state.
        return this.activity.initPeriod(false, this);
    }
}

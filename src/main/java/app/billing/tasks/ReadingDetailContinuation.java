package app.billing.tasks;

import app.customer.Bill;

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;

/**
 * Continuation of one {@link ReadingDetailActivity} suspending method.
 */
public final class ReadingDetailContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public Bill reading;
    public int savedInt;
    public Object result;
    public int label;
    public final ReadingDetailActivity activity;

    public ReadingDetailContinuation(ReadingDetailActivity activity, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks this call as a resumption, so checkAndSave continues from
        // label instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return ReadingDetailActivity.checkAndSave(activity, this);
    }
}

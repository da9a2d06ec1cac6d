/*
 * Continuation for BackupScreen.saveCustomer. On resume it stores the result, flags the label, and
 * calls saveCustomer again with a null first argument and itself, so saveCustomer continues from
 * this object's fields.
 */
package app.backup.ui;

import app.customer.Bill;

public final class RepoCallContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public Bill bill;
    public String text;
    public final BackupScreen repository;
    public Object result;
    public int label;

    public RepoCallContinuation(BackupScreen repository, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of the label marks this continuation as being resumed.
        this.label |= Integer.MIN_VALUE;
        return this.repository.saveCustomer(null, this);
    }
}

/*
 * Continuation that resumes ReadingDetailActivity.loadReading, holding the resume result and a
 * state word for that method.
 */
package app.billing.tasks;

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadReadingCoroutine extends ContinuationImpl {
    public final ReadingDetailActivity activity;
    public Object result;
    public int state;

    public LoadReadingCoroutine(ReadingDetailActivity readingDetailActivity, ContinuationImpl continuation) {
        super(continuation);
        this.activity = readingDetailActivity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of state is set to mark a resume before loadReading is entered again with
        // false and this continuation.
        this.state |= Integer.MIN_VALUE;
        return this.activity.loadReading(false, this);
    }
}

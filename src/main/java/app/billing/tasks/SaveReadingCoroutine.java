/*
 * Continuation that resumes ReadingDetailActivity.saveReading. It also carries the fields error,
 * index and timestamp, which nothing here reads or writes.
 */
package app.billing.tasks;

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SaveReadingCoroutine extends ContinuationImpl {
    public final ReadingDetailActivity activity;
    public Exception error;
    public int index;
    public Object result;
    public int state;
    public long timestamp;

    public SaveReadingCoroutine(ReadingDetailActivity readingDetailActivity, ContinuationImpl continuation) {
        super(continuation);
        this.activity = readingDetailActivity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of state is set to mark a resume before saveReading is entered again with
        // null, 0 and this continuation.
        this.state |= Integer.MIN_VALUE;
        return this.activity.saveReading(null, 0, this);
    }
}

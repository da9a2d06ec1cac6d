/*
 * Continuation that resumes MultiTypeHolder.promptForIndex. It keeps the resume result and a label
 * for that method, and calls back into it with null, null, 0.0 and itself.
 */
package app.billing.tasks;

import app.support.MultiTypeHolder;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MultiTypeHolder owner;

    public SuspendContinuation(MultiTypeHolder owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flag the continuation as resumed before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return owner.promptForIndex(null, null, 0.0d, this);
    }
}

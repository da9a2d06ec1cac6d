package app.coroutine;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body through which Java code launches a Kotlin suspend function: the first run calls
 * {@link #call} with this body as the continuation and suspends while it does; the resume ends it.
 */
public abstract class SuspendCall extends SuspendLambda implements Function2<Object, Object, Object> {
    private int label;

    protected SuspendCall(Continuation completion) {
        super(2, completion);
    }

    /** Calls the suspend function, passing {@code continuation} as its last argument. */
    protected abstract Object call(Continuation continuation);

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SuspendCall) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        if (label == 0) {
            label = 1;
            Object outcome = call(this);
            if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return outcome;
            }
        }
        return Unit.INSTANCE;
    }
}

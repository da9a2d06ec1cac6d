package app.image;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.storage.StorageInfo;

public final class ResumableCall extends ContinuationImpl {
    public Object result;
    public int label;
    public final StorageInfo owner;

    public ResumableCall(StorageInfo storageInfo, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = storageInfo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the call as being resumed.
        this.label |= Integer.MIN_VALUE;
        // Re-enters encode with placeholder arguments, so this object is what carries the resumed
        // state.
        return this.owner.encode(null, 0, 0, this);
    }
}

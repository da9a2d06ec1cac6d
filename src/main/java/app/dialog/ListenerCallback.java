/*
 * Kind 0 resumes a CancellableContinuation when a Boolean arrives. true resumes it with the Long
 * in the ObjectRef extra, false with null, and it does nothing if the continuation is no longer
 * active. Any other kind unregisters the LocationListener in extra from the LocationManager in
 * target.
 */
package app.dialog;

import android.location.LocationManager;

import kotlinx.coroutines.CancellableContinuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.Unit;
import android.location.LocationListener;

public final class ListenerCallback implements Function1 {
    public final int kind;
    public final Object target;
    public final Object extra;

    public ListenerCallback(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                boolean accepted = ((Boolean) value).booleanValue();
                CancellableContinuation continuation = (CancellableContinuation) this.target;
                if (continuation.isActive()) {
                    // element is read when the callback runs, so the latest value stored in the
                    // ObjectRef is the one resumed with.
                    continuation.resumeWith(accepted ? (Long) ((ObjectRef) this.extra).element : null);
                }
                return Unit.INSTANCE;
            default:
                ((LocationManager) this.target).removeUpdates((LocationListener) this.extra);
                return Unit.INSTANCE;
        }
    }
}

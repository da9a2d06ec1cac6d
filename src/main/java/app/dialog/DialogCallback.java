/*
 * Runs one of two actions when invoked with a single value. Kinds 0 and 1 both dismiss the Dialog
 * in target. Any other kind treats target as a CancellableContinuation and resumes it with the
 * Boolean argument. Every kind returns Unit.
 */
package app.dialog;

import android.app.Dialog;

import kotlinx.coroutines.CancellableContinuation;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class DialogCallback implements Function1 {
    public final int kind;
    public final Object target;

    public DialogCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                ((Dialog) this.target).dismiss();
                return Unit.INSTANCE;
            case 1:
                ((Dialog) this.target).dismiss();
                return Unit.INSTANCE;
            default:
                boolean boolValue = ((Boolean) value).booleanValue();
                CancellableContinuation continuation = (CancellableContinuation) this.target;
                // Resuming only while active skips a call that comes after cancellation or after
                // an earlier resume.
                if (continuation.isActive()) {
                    continuation.resumeWith(Boolean.valueOf(boolValue));
                }
                return Unit.INSTANCE;
        }
    }
}

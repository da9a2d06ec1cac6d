package app.settings.actions;

import app.coroutine.SuspendCall;

import dt.dws.jalnetec.presentation.settings.ChangePasswordActivity;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code changePasswordCoroutine} (ChangePasswordCoroutine.kt) for the
 * change-password screen once its three fields pass the checks (ClickHandler kind 6).
 */
public final class ChangePasswordCoroutine extends SuspendCall {
    public final ChangePasswordActivity activity;

    public ChangePasswordCoroutine(ChangePasswordActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ChangePasswordCoroutine(activity, completion);
    }

    @Override
    protected final Object call(Continuation continuation) {
        return ChangePasswordCoroutineKt.changePasswordCoroutine(activity, continuation);
    }
}

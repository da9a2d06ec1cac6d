package app.handlers;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import dt.dws.jalnetec.presentation.auth.LoginActivity;

/**
 * Carries state for LoginActivity.confirmSwitchAccount across suspension points.
 */
public final class LoginContinuation extends ContinuationImpl {
    public boolean spilledBoolean;
    public boolean otherSpilledBoolean;
    public Object result;
    public int label;
    public final LoginActivity activity;

    public LoginContinuation(LoginActivity loginActivity, ContinuationImpl continuation) {
        super(continuation);
        this.activity = loginActivity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks this call as a resumption, so confirmSwitchAccount reuses this object
        // instead of wrapping a new one.
        this.label |= Integer.MIN_VALUE;
        return LoginActivity.Companion.confirmSwitchAccount(this.activity, this);
    }
}

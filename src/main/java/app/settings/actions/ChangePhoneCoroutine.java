package app.settings.actions;

import app.coroutine.SuspendCall;

import dt.dws.jalnetec.presentation.settings.ChangePhoneActivity;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code changePhoneCoroutine} (ChangePhoneCoroutine.kt) for the
 * change-phone screen with the trimmed number from its field (ClickHandler kind 7).
 */
public final class ChangePhoneCoroutine extends SuspendCall {
    public final ChangePhoneActivity activity;
    public final String phone;

    public ChangePhoneCoroutine(ChangePhoneActivity activity, String phone, Continuation completion) {
        super(completion);
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ChangePhoneCoroutine(activity, phone, completion);
    }

    @Override
    protected final Object call(Continuation continuation) {
        return ChangePhoneCoroutineKt.changePhoneCoroutine(activity, phone, continuation);
    }
}

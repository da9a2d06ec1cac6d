package app.billing.tasks;

import app.meterreading.PrintType;
import dt.dws.jalnetec.presentation.detail.BillPrintActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * A print button tapped again within five seconds of the last normal tap (app.handlers.ClickHandler
 * kind 4). While the first print is still being sent the tap is too fast: the hint "Vui lòng bấm
 * chậm lại" is shown and nothing more is printed. Otherwise the document of the tapped button is
 * printed again at once, without the permission check of a normal tap.
 */
public final class ReprintTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BillPrintActivity activity;
    /** 0 before the hint, 1 while it is shown. */
    public int label;

    public ReprintTask(BillPrintActivity billPrintActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = billPrintActivity;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ReprintTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ReprintTask(activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (label) {
            case 0: {
                ResultKt.throwOnFailure(result);
                if (activity.getLoading()) {
                    label = 1;
                    Object hint = ShowDoubleTapHintKt.showDoubleTapHint(activity, this);
                    if (hint == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                        return hint;
                    }
                    return Unit.INSTANCE;
                }
                new ReceiptPrintTask(activity, activity.printType == PrintType.PHIEU_BAO ? 0 : 1).invoke();
                return Unit.INSTANCE;
            }
            case 1:
                // The hint was closed.
                ResultKt.throwOnFailure(result);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}

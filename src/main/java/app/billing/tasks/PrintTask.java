package app.billing.tasks;

import app.meterreading.PrintType;
import dt.dws.jalnetec.presentation.detail.BillPrintActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * A print button's normal tap (app.handlers.ClickHandler kind 4, once no Bluetooth permission is
 * missing): hands the document of the tapped button, {@code activity.printType}, to
 * {@link ReceiptPrintTask}. Never suspends; a print already running makes the command do nothing.
 */
public final class PrintTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BillPrintActivity activity;

    public PrintTask(BillPrintActivity billPrintActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = billPrintActivity;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PrintTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PrintTask(activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // ReceiptPrintTask takes 0 for the payment notice and any other value for the receipt.
        new ReceiptPrintTask(activity, activity.printType == PrintType.PHIEU_BAO ? 0 : 1).invoke();
        return Unit.INSTANCE;
    }
}

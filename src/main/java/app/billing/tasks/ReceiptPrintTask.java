package app.billing.tasks;

import kotlin.Unit;
import app.meterreading.PrintType;
import dt.dws.jalnetec.presentation.detail.BillPrintActivity;
import kotlin.jvm.functions.Function0;

/**
 * Click action that builds one print command for the activity and launches it in its scope. type is
 * fixed at construction and chooses the document.
 */
public final class ReceiptPrintTask implements Function0 {
    public final int type;
    public final BillPrintActivity activity;

    public ReceiptPrintTask(BillPrintActivity billPrintActivity, int type) {
        this.type = type;
        this.activity = billPrintActivity;
    }

    @Override
    public final Object invoke() {
        // Type 0 prints the PHIEU_BAO document, any other type the BIEN_NHAN one.
        switch (type) {
            case 0:
                this.activity.launchInScope((kotlin.jvm.functions.Function2) (scope, continuation) -> SendPrintCommandKt.sendPrintCommand(this.activity, PrintType.PHIEU_BAO, (kotlin.coroutines.Continuation) continuation));
                return Unit.INSTANCE;
            default:
                this.activity.launchInScope((kotlin.jvm.functions.Function2) (scope, continuation) -> SendPrintCommandKt.sendPrintCommand(this.activity, PrintType.BIEN_NHAN, (kotlin.coroutines.Continuation) continuation));
                return Unit.INSTANCE;
        }
    }
}

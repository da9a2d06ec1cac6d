/*
 * Coroutine body that fills a BillPrintActivity with what a print needs: the data loaded for bill
 * and the tariff coefficients under the keys M3DM and DMNK. invoke builds a fresh instance with
 * create and runs it at once. The body has no suspension point, so it finishes within that first
 * call.
 */
package app.billing.tasks;

import app.customer.Bill;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import dt.dws.jalnetec.presentation.detail.BillPrintActivity;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

public final class BillPrintLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BillPrintActivity activity;
    public final Bill bill;

    public BillPrintLoader(BillPrintActivity billPrintActivity, Bill bill, Continuation continuation) {
        super(2, continuation);
        this.activity = billPrintActivity;
        this.bill = bill;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((BillPrintLoader) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new BillPrintLoader(activity, bill, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume value is rethrown here, before any field is written.
        ResultKt.throwOnFailure(result);
        BillPrintActivity billPrintActivity = this.activity;
        // Callers should read billData, m3dmValue and dmnkValue only after this returns.
        billPrintActivity.billData = billPrintActivity.getContainer().customerRepository.loadBillData(this.bill);
        // loadTariffs is called once for each coefficient, so each lookup reads the tariffs again.
        billPrintActivity.m3dmValue = billPrintActivity.getContainer().customerRepository.dataStore.loadTariffs().getCoefficient("M3DM");
        billPrintActivity.dmnkValue = billPrintActivity.getContainer().customerRepository.dataStore.loadTariffs().getCoefficient("DMNK");
        return Unit.INSTANCE;
    }
}

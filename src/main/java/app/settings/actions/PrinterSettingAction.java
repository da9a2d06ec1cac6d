/*
 * Runs one of two printer-setting actions on a PrinterSettingActivity, picked by the action code
 * given at construction. As a no-argument function, it can be handed to code that calls it later.
 * Both actions start coroutines in the activity's lifecycle scope, which are cancelled when that
 * lifecycle ends.
 */
package app.settings.actions;

import androidx.lifecycle.LifecycleOwnerKt;

import dt.dws.jalnetec.presentation.settings.PrinterSettingActivity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class PrinterSettingAction implements Function0 {
    public final int action;
    public final PrinterSettingActivity activity;

    public PrinterSettingAction(PrinterSettingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int action = this.action;
        PrinterSettingActivity activity = this.activity;
        // Code 0 starts a reconnect; every other code starts a scan.
        switch (action) {
            case 0:
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (scope, c) -> PrinterReconnectCoroutineKt.printerReconnectCoroutine(activity, (kotlin.coroutines.Continuation) c));
                break;

            default:
                // The scanning flag is set and the device list cleared before the coroutine
                // starts, so updateScanButton sees the new state before any scan result can
                // arrive.
                activity.isScanning = true;
                activity.devices = CollectionsKt.emptyList();
                activity.updateScanButton();
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (scope, c) -> PrinterScanCoroutineKt.printerScanCoroutine(activity, (kotlin.coroutines.Continuation) c));
                break;
        }
        return Unit.INSTANCE;
    }
}

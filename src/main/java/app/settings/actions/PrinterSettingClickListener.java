/*
 * Click handler for the printer settings screen that maps an action code to one of four behaviours
 * on the activity. Codes 0 and 1 pass a PrinterSettingAction to the activity's requestPermissions,
 * code 2 launches a test-print coroutine, and any other code launches a sample receipt print.
 */
package app.settings.actions;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import dt.dws.jalnetec.presentation.settings.PrinterSettingActivity;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class PrinterSettingClickListener implements View.OnClickListener {
    public final int action;
    public final PrinterSettingActivity activity;

    public PrinterSettingClickListener(PrinterSettingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        PrinterSettingActivity activity = this.activity;
        switch (action) {
            // The codes cross over: code 0 passes action 1, which scans, and code 1 passes action
            // 0, which reconnects.
            case 0:
                activity.requestPermissions(new PrinterSettingAction(activity, 1));
                return;

            case 1:
                activity.requestPermissions(new PrinterSettingAction(activity, 0));
                return;

            case 2:
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (scope, c) -> PrinterTestPrintCoroutineKt.printerTestPrintCoroutine(activity, (kotlin.coroutines.Continuation) c));
                return;

            default:
                // isPrinting is set before the launch, so a second click while a print is running
                // does nothing instead of starting another print.
                if (!activity.isPrinting) {
                    activity.isPrinting = true;
                    activity.updatePrintButton();
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (scope, c) -> PrinterSampleReceiptCoroutineKt.printerSampleReceiptCoroutine(activity, (kotlin.coroutines.Continuation) c));
                    return;
                }
                return;
        }
    }
}

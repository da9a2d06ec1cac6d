package app.settings.actions;

import androidx.lifecycle.O_2;

import app.callback.ActionCallback;
import app.coroutines.CoroutineLauncher;
import app.util.EmptyLists;

import dt.dws.jalnetec.presentation.settings.PrinterSettingActivity;

import kotlin.Unit;

/**
 * Callback handed to requestPermissions: 0 reconnects, any other value starts a device scan.
 */
public final class PrinterSettingAction implements ActionCallback {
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
        switch (action) {
            case 0:
                int i = PrinterSettingActivity.DEFAULT_STATE;
                CoroutineLauncher.launch(O_2.e(activity), null, new PrinterReconnectCoroutine(activity, null), 3);
                break;

            default:
                // The old device list is cleared and the scan state shown before the scan
                // coroutine starts, so stale devices are not displayed during a scan.
                activity.isScanning = true;
                activity.devices = EmptyLists.EMPTY;
                activity.updateScanButton();
                CoroutineLauncher.launch(O_2.e(activity), null, new PrinterScanCoroutine(activity, null), 3);
                break;
        }
        return Unit.INSTANCE;
    }
}

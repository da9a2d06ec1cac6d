/*
 * Collects values from flows and passes each one to a screen, with kind choosing both the expected
 * value type and the target. It handles sync reports for the data screen, printer states for the
 * bill print and printer settings screens, and changes to the options menu of the reading detail
 * screen. Any other kind treats the value as a Boolean and sets an online-mode row. emit does its
 * work at once and returns Unit without suspending.
 */
package app.jalnetec.presentation;

import android.widget.ImageView;

import com.google.android.material.materialswitch.MaterialSwitch;

import app.printer.PrinterState;
import app.sync.SyncReport;

import dt.dws.jalnetec.R;
import dt.dws.jalnetec.presentation.datamanagement.DataActivity;
import dt.dws.jalnetec.presentation.detail.BillPrintActivity;
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;
import dt.dws.jalnetec.presentation.settings.PrinterSettingActivity;

public final class ActivityEventHandler implements kotlinx.coroutines.flow.FlowCollector {
    public final int kind;
    public final Object target;

    public ActivityEventHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object emit(Object value, kotlin.coroutines.Continuation continuation) {
        int kind = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;

        Object target = this.target;

        switch (kind) {

            case 0: {
                SyncReport syncReport = (SyncReport) value;
                // A null report is skipped and leaves the data screen as it was.
                if (syncReport != null) {
                    DataActivity dataActivity = (DataActivity) target;
                    // Only a report with an id above the last one seen ends loading. Example:
                    // routeId 5 and report id 5 does nothing; report id 6 stores 6 and hides the
                    // loading state.
                    if (syncReport.id > dataActivity.routeId) {
                        dataActivity.routeId = syncReport.id;
                        dataActivity.showLoading(false);
                    }
                }

                return unit;
            }

            case 1: {
                PrinterState printerState = (PrinterState) value;
                BillPrintActivity billPrintActivity = (BillPrintActivity) target;
                billPrintActivity.updatePrinterState(printerState);

                return unit;
            }

            case 2: {
                ReadingDetailActivity readingDetailActivity = (ReadingDetailActivity) target;
                // The emitted value is not read; any emission makes the activity rebuild its
                // options menu.
                readingDetailActivity.invalidateOptionsMenu();

                return unit;
            }

            case 3: {
                PrinterState connectionState = (PrinterState) value;
                PrinterSettingActivity printerSettingActivity = (PrinterSettingActivity) target;
                printerSettingActivity.updateConnectionStatus(connectionState);

                return unit;
            }

            // Fallback for any kind not listed above: the value must be a Boolean, and the target
            // an OnlineModeRowBinding.
            default: {

                boolean enabled = ((Boolean) value).booleanValue();
                binding.OnlineModeRowBinding holder = (binding.OnlineModeRowBinding) target;
                holder.toggle.setChecked(enabled);
                // The icon follows the switch: visibility_24px when enabled and
                // visibility_off_24px when not.
                holder.icon.setImageResource(enabled ? R.drawable.visibility_24px : R.drawable.visibility_off_24px);

                return unit;

            }
        }
    }
}

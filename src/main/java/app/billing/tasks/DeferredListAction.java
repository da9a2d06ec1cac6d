/*
 * Runs one deferred action chosen by taskKind: it either builds rows for a list dialog on the
 * reading detail screen or stores and connects a picked Bluetooth printer. The owner and payload
 * are cast inside each branch, so each kind needs its own pair of types: kind 0 needs a
 * ReadingDetailActivity with a List of PeriodEntry, kind 1 a ReadingDetailActivity with a List of
 * ContactInfo, and any other kind a PrinterSettingActivity with a BluetoothDeviceInfo. A
 * successful call returns Unit, and any throwable from a branch propagates unchanged.
 */
package app.billing.tasks;

import app.customer.ContactInfo;
import app.customer.PeriodEntry;
import app.dialog.BaseActivity;
import app.printer.BluetoothDeviceInfo;
import app.printer.PrinterState;
import app.printer.BluetoothPrinter;
import app.settings.actions.PrinterConnectCoroutineKt;
import app.database.AppDataStore;

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;
import dt.dws.jalnetec.presentation.settings.PrinterSettingActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Deferred actions of the reading detail and printer settings screens, selected by {@code taskKind}.
 */
public final class DeferredListAction implements kotlin.jvm.functions.Function0 {

    /**
     * 0 shows the previous-period notes, 1 shows contact links, and any other value saves and
     * connects a printer.
     */
    public final int taskKind;
    public final BaseActivity owner;
    /**
     * Its expected type depends on taskKind, and a wrong pairing fails with ClassCastException at
     * the branch's cast.
     */
    public final Object payload;

    public DeferredListAction(BaseActivity owner, Object payload, int taskKind) {
        this.taskKind = taskKind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        try {
            switch (taskKind) {
                case 0: {
                    ReadingDetailActivity activity = (ReadingDetailActivity) owner;
                    List<PeriodEntry> periods = (List<PeriodEntry>) payload;
                    // collectionSizeOrDefault returns the list size for a Collection and 10
                    // otherwise, so the row list is presized.
                    List<kotlin.Triple> rows = new ArrayList<kotlin.Triple>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(periods, 10));
                    for (PeriodEntry period : periods) {
                        // A null month or year is shown as 0. For example, month 3 with a null
                        // year gives the title "Kỳ 3/0".
                        int month = (period.month != null) ? period.month : 0;
                        int year = (period.year != null) ? period.year : 0;
                        // The row holds the period title and the note, a null note becomes an
                        // empty string, and the third slot stays null.
                        rows.add(new kotlin.Triple("Kỳ " + month + "/" + year,
                                (period.note != null) ? period.note : "", null));
                    }
                    activity.showListDialog("Ghi chú tháng trước", rows, false);
                    break;
                }
                case 1: {
                    ReadingDetailActivity activity = (ReadingDetailActivity) owner;
                    List<ContactInfo> customers = (List<ContactInfo>) payload;
                    List<kotlin.Triple> rows = new ArrayList<kotlin.Triple>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(customers, 10));
                    for (ContactInfo contact : customers) {
                        // Only the three contact fields are collected, in this order, and null or
                        // empty ones are dropped. For example, phone "0901", an empty email and
                        // zalo "z1" give "0901  •  z1".
                        Iterable<String> candidates = kotlin.collections.ArraysKt.asList(new String[]{contact.phone, contact.email, contact.zalo});
                        List<String> parts = new ArrayList<String>();
                        for (String part : candidates) {
                            if (part != null && part.length() != 0) parts.add(part);
                        }
                        // A limit of -1 means no truncation, so the "..." marker is never
                        // appended.
                        String details = kotlin.collections.CollectionsKt.joinToString(parts, "  •  ", "", "", -1, "...", null);
                        // an empty detail line is shown as none
                        if (details.length() == 0) details = null;
                        // The first slot is left empty, the label defaults to an empty string, and
                        // the joined details go in the third slot.
                        rows.add(new kotlin.Triple("", (contact.label != null) ? contact.label : "", details));
                    }
                    activity.showListDialog("Liên kết Zalo / App", rows, true);
                    break;
                }
                default: {
                    PrinterSettingActivity activity = (PrinterSettingActivity) owner;
                    BluetoothDeviceInfo device = (BluetoothDeviceInfo) payload;
                    // getPrinterManager must return a BluetoothPrinter, or this cast throws.
                    AppDataStore store = ((BluetoothPrinter) activity.getPrinterManager()).store;
                    JSONObject saved = new JSONObject();
                    // The saved entry holds the device name and MAC address and is written under
                    // "savedPrinter" before the connect coroutine is launched.
                    saved.put("name", device.name); saved.put("mac", device.address);
                    store.writeKeyValue("savedPrinter", saved.toString());
                    // The status shown is the printer's state at this moment, before any
                    // connection attempt.
                    activity.updateConnectionStatus((PrinterState) ((BluetoothPrinter) activity.getPrinterManager()).state.getValue());
                    // notify the device list's observers that its data changed
                    activity.deviceAdapter.notifyDataSetChanged();
                    // The connection runs in the activity's lifecycleScope, so it is cancelled
                    // when the activity is destroyed, and invoke returns without waiting for it.
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                            kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (scope, continuation) -> PrinterConnectCoroutineKt.printerConnectCoroutine(activity, device, (kotlin.coroutines.Continuation) continuation));
                }
            }
            return kotlin.Unit.INSTANCE;
        } catch (Throwable e) {
            // JSONObject.put can throw a checked JSONException, which Function0.invoke cannot
            // declare, so it is rethrown unchecked.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable, checked ones included, unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

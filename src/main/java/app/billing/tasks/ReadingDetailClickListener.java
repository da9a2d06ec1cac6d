/*
 * Handles clicks on the reading detail screen, with the action chosen by the clickId fixed at
 * construction. Most branches read the activity's current reading, lock, editing, saving or
 * neighbor state at click time, so the same listener behaves differently as that state changes.
 * Asynchronous work goes through launchInScope, either as a lambda that invokes a note-opener
 * object or as a save coroutine.
 */
package app.billing.tasks;

import android.view.View;

import app.customer.Bill;
import app.dialog.DialogUtils;

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;

/**
 * Click handlers of {@link ReadingDetailActivity}, selected by {@code clickId}.
 */
public final class ReadingDetailClickListener implements View.OnClickListener {

    /**
     * 0 opens the customer note, 1 toggles editing, 2 toggles online mode, 3 opens the note
     * editor, 4 shows the note list, 5 opens the camera, 6 saves, 7 goes to the previous customer,
     * and any other value goes to the next one.
     */
    public final int clickId;
    public final ReadingDetailActivity activity;

    public ReadingDetailClickListener(ReadingDetailActivity activity, int clickId) {
        this.clickId = clickId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (clickId) {
            case 0: {
                // Nothing happens when the reading is locked or no reading is loaded.
                if (!activity.locked && activity.reading != null) {
                    // The id and reading are copied into locals, so the coroutine uses the values
                    // from click time even if activity.reading changes later.
                    String id = activity.reading.customerId;
                    Bill customer = activity.reading;
                    if (id != null)
                        activity.launchInScope((kotlin.jvm.functions.Function2) (scope, continuation) -> new CustomerNoteOpener(activity, id, customer).invoke((kotlin.coroutines.Continuation) continuation));
                }
                return;
            }
            case 1: {
                // XOR with true flips the flag.
                activity.editing ^= true;
                // The header is rebound only when a reading is loaded, and the flag flips either
                // way.
                if (activity.reading != null) activity.bindHeader(activity.reading);
                return;
            }
            case 2: {
                // The mode is read before it is switched, so the message describes the new mode,
                // !online.
                boolean online = (Boolean) activity.getContainer().syncManager.getOnlineMode().getValue();
                activity.getContainer().syncManager.setOnlineMode(!online);
                activity.showSnackbar(!online
                        ? "Đã chuyển ONLINE: Ghi / In gửi thẳng về máy chủ"
                        : "Đã chuyển OFFLINE: lưu máy, upload tuyến sau", 2000);
                return;
            }
            case 3: {
                // The keyboard is hidden even when no reading is loaded.
                activity.hideKeyboard();
                if (activity.reading != null) {
                    String id = activity.reading.customerId;
                    Bill customer = activity.reading;
                    if (id != null)
                        activity.launchInScope((kotlin.jvm.functions.Function2) (scope, continuation) -> new CustomerNoteEditorOpener(activity, id, customer).invoke((kotlin.coroutines.Continuation) continuation));
                }
                return;
            }
            case 4: {
                activity.hideKeyboard();
                if (activity.reading != null) {
                    // A locked reading gets a message instead of the note list.
                    if (activity.locked) {
                        activity.showSnackbar("Chỉ số đã khoá — không sửa ghi chú được", 2000);
                    } else {
                        DialogUtils.INSTANCE.showNoteList(activity, new ActivityCallback(activity, 1));
                    }
                }
                return;
            }
            case 5: {
                activity.openCamera();
                return;
            }
            case 6: {
                // While a save is running the click is ignored, so a second save cannot start. The
                // null continuation is supplied by launchInScope.
                if (!activity.saving)
                    activity.launchInScope(new CheckAndSaveCoroutine(activity, null));
                return;
            }
            case 7: {
                Bill previous = activity.neighbors.previous;
                // A missing neighbor, or one without a customerId, makes the click do nothing.
                if (previous != null && previous.customerId != null) activity.reloadCustomer(previous.customerId);
                return;
            }
            default: {
                Bill next = activity.neighbors.next;
                // This mirrors the previous-customer branch, using the next neighbor.
                if (next != null && next.customerId != null) activity.reloadCustomer(next.customerId);
                return;
            }
        }
    }
}

/*
 * Receives the results of launchers registered by ReadingDetailActivity, with the handling chosen
 * by callbackId. Kind 0 keeps or deletes a captured photo, 1 reacts to a permission answer, 2
 * starts loading coordinates, 3 and 4 apply a returned customer or reading note, and any other
 * kind records an editor result and reloads the customer. Follow-up work runs as coroutines in the
 * activity's lifecycleScope, and the handler itself returns at once.
 */
package app.billing.tasks;

import android.app.Activity;
import android.content.Intent;

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;

import java.io.File;

/**
 * Activity-result callbacks registered by {@link ReadingDetailActivity}, selected by {@code callbackId}.
 */
public final class ReadingDetailResultHandler implements androidx.activity.result.ActivityResultCallback {

    /**
     * Each value selects one kind of result value and one follow-up path, and the callbackId must
     * match the launcher it is registered with.
     */
    public final int callbackId;
    public final ReadingDetailActivity activity;

    public ReadingDetailResultHandler(ReadingDetailActivity activity, int callbackId) {
        this.callbackId = callbackId;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object value) {
        switch (callbackId) {
            case 0: {
                // The value must be a non-null Boolean, since it is unboxed.
                boolean ok = (Boolean) value;
                // The pending path is cleared before it is checked, so each capture is handled
                // once, and a result that arrives with no pending path does nothing.
                String path = activity.capturePath; activity.capturePath = null;
                if (path != null) {
                    File photo = new File(path);
                    // The photo is kept only if the result is true and the file exists with at
                    // least one byte. For example, a true result with a 0-byte file leads to
                    // deletion.
                    if (ok && photo.exists() && photo.length() != 0L) {
                        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (scope, continuation) -> new PollingFileSaver(activity, photo).invoke((kotlin.coroutines.Continuation) continuation));
                    } else photo.delete();
                }
                return;
            }
            case 1: {
                boolean granted = (Boolean) value;
                // A granted permission calls openCamera again, the same entry point the camera
                // click uses.
                if (granted) activity.openCamera();
                else activity.showSnackbar("Không mở được camera", 2000);
                return;
            }
            case 2: {
                // The result value is not read, and every result starts coordinate loading.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new LoadCoordinatesCoroutine(activity, null));
                return;
            }
            case 3: {
                // The value must be an ActivityResult here.
                androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) value;
                // A cancelled result, a missing intent or a missing
                // "note" extra starts nothing.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result.getData();
                    if (intent != null) {
                        String customerNote = intent.getStringExtra("note");
                        if (customerNote != null)
                            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ApplyCustomerNoteCoroutine(activity, customerNote, null));
                    }
                }
                return;
            }
            case 4: {
                androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) value;
                // This follows the customer-note branch but starts the reading-note coroutine.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result.getData();
                    if (intent != null) {
                        String note = intent.getStringExtra("note");
                        if (note != null)
                            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ApplyReadingNoteCoroutine(activity, note, null));
                    }
                }
                return;
            }
            default: {
                androidx.activity.result.ActivityResult editorResult = (androidx.activity.result.ActivityResult) value;
                // The customer is marked changed only on RESULT_OK, but the reload below runs for
                // every result code.
                if (editorResult.getResultCode() == Activity.RESULT_OK)
                    activity.markChanged(activity.customerId);
                String customerId = activity.customerId;
                // The third argument is true only when CustomerCache has no entry for this
                // customer id.
                activity.loadCustomer(customerId, false, (CustomerCache.getCustomer(customerId) == null));
            }
        }
    }
}

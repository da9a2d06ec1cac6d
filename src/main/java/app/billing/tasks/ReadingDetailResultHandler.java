package app.billing.tasks;

import android.content.Intent;

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;

import java.io.File;
import java.util.Map;

/**
 * Activity-result callbacks registered by {@link ReadingDetailActivity}, selected by {@code callbackId}.
 */
public final class ReadingDetailResultHandler implements c.b_2 {

    public final int callbackId;
    public final ReadingDetailActivity activity;

    public ReadingDetailResultHandler(ReadingDetailActivity activity, int callbackId) {
        this.callbackId = callbackId;
        this.activity = activity;
    }

    /**
     * Any callbackId other than 0 to 4 falls to the default branch, which treats the value as an
     * editor result.
     */
    @Override
    public final void a(Object value) {
        switch (callbackId) {
            case 0: {
                boolean ok = (Boolean) value;
                // The path is cleared before it is used, so a second result for the same capture
                // finds null and does nothing.
                String path = activity.capturePath; activity.capturePath = null;
                if (path != null) {
                    File f = new File(path);
                    // Only a reported success with an existing, non-empty file is saved; a failed
                    // or empty capture has its file deleted.
                    if (ok && f.exists() && f.length() != 0L) {
                        g2.w_2.j(androidx.lifecycle.O_2.e(activity), null, new PollingFileSaver(activity, f, null), 3);
                    } else f.delete();
                }
                return;
            }
            case 1: {
                boolean locationPermissionAsked = ReadingDetailActivity.locationPermissionAsked;
                boolean granted = (Boolean) value;
                if (granted) activity.openCamera();
                else activity.showSnackbar("Không mở được camera", 2000);
                return;
            }
            case 2: {
                boolean locationPermissionAsked = ReadingDetailActivity.locationPermissionAsked;
                Map r = (Map) value;
                g2.w_2.j(androidx.lifecycle.O_2.e(activity), null, new LoadCoordinatesCoroutine(activity, null), 3);
                return;
            }
            case 3: {
                boolean locationPermissionAsked = ReadingDetailActivity.locationPermissionAsked;
                c.a_2 result = (c.a_2) value;
                // -1 is Activity.RESULT_OK; a cancelled result, a missing intent or a missing
                // "note" extra starts nothing.
                if (result.f == -1) {
                    Intent intent = result.g;
                    if (intent != null) {
                        String connectionId = intent.getStringExtra("note");
                        if (connectionId != null)
                            g2.w_2.j(androidx.lifecycle.O_2.e(activity), null, new WaitForDeviceNameCoroutine(activity, connectionId, null), 3);
                    }
                }
                return;
            }
            case 4: {
                boolean locationPermissionAsked = ReadingDetailActivity.locationPermissionAsked;
                c.a_2 result = (c.a_2) value;
                if (result.f == -1) {
                    Intent intent = result.g;
                    if (intent != null) {
                        String meterCode = intent.getStringExtra("note");
                        if (meterCode != null)
                            g2.w_2.j(androidx.lifecycle.O_2.e(activity), null, new WaitForDeviceCoroutine(activity, meterCode, null), 3);
                    }
                }
                return;
            }
            default: {
                boolean locationPermissionAsked = ReadingDetailActivity.locationPermissionAsked;
                c.a_2 editorResult = (c.a_2) value;
                // The customer is marked changed only on RESULT_OK, but is reloaded after every
                // result; the last argument is true when CustomerCache has no entry for it.
                if (editorResult.f == -1)
                    activity.markChanged(activity.customerId);
                String roundCustomerId = activity.customerId;
                activity.loadCustomer(roundCustomerId, false, (CustomerCache.getCustomer(roundCustomerId) == null));
            }
        }
    }
}

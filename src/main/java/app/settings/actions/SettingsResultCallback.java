/*
 * Handles activity results for SettingsActivity; the action code fixed at construction decides how
 * the output is read. Code 0 treats the output as an ActivityResult and may show a message the
 * returning screen sent back. Any other code treats it as a Uri and starts a restore task for it.
 */
package app.settings.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import dt.dws.jalnetec.presentation.settings.SettingsActivity;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsResultCallback implements ActivityResultCallback {
    public final int action;
    public final SettingsActivity activity;

    public SettingsResultCallback(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object output) {
        int action = this.action;
        SettingsActivity activity = this.activity;
        switch (action) {
            case 0:
                // The cast fails if this callback is registered on a contract whose output is not
                // an ActivityResult.
                ActivityResult result = (ActivityResult) output;
                Intrinsics.checkNotNullParameter(result, "r");
                // A snackbar appears only on success, and only when the screen returned an
                // "a_settings_message" extra.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    String msg = data != null ? data.getStringExtra("a_settings_message") : null;
                    if (msg != null)
                        activity.showSnackbar(msg, 2000);
                }
                return;

            default:
                // A null Uri changes nothing; otherwise RestoreBackupTask receives the activity
                // and the Uri inside launchInScope.
                Uri uri = (Uri) output;
                if (uri != null)
                    activity.launchInScope((Function2) (s, c) -> new RestoreBackupTask(activity, uri).run((Continuation) c));
                return;
        }
    }
}

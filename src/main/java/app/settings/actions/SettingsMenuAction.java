/*
 * Runs one settings menu entry on SettingsActivity, chosen by the action code fixed at
 * construction, and returns Unit. Codes 0, 1, 3 and 5 open another screen through
 * settingsScreenLauncher. Code 2 shows a font-size choice list, and codes 4 and 6 hand a sync or
 * export task to launchInScope. Any other code opens the file picker and reports if it cannot be
 * shown.
 */
package app.settings.actions;

import android.content.Intent;

import app.billing.tasks.ValueConsumer;
import app.dialog.FontLevel;
import app.dialog.DialogUtils;

import dt.dws.jalnetec.presentation.settings.ChangePasswordActivity;
import dt.dws.jalnetec.presentation.settings.ChangePhoneActivity;
import dt.dws.jalnetec.presentation.settings.PrinterSettingActivity;
import dt.dws.jalnetec.presentation.settings.SettingsActivity;
import dt.dws.jalnetec.presentation.settings.SupportUploadActivity;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SettingsMenuAction implements Function0 {
    public final int action;
    public final SettingsActivity activity;

    public SettingsMenuAction(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int action = this.action;
        SettingsActivity activity = this.activity;
        switch (action) {
            case 0:
                // All four screens share one launcher, so their results all come back through the
                // single callback registered for it.
                activity.settingsScreenLauncher.launch(new Intent(activity, ChangePasswordActivity.class));
                break;

            case 1:
                activity.settingsScreenLauncher.launch(new Intent(activity, ChangePhoneActivity.class));
                break;

            case 2:
                // One label per entry of FontLevel; the list itself also goes to ValueConsumer
                // together with the activity.
                List levels = FontLevel.entries;
                ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(levels, 10));
                Iterator levelIterator = levels.iterator();
                while (levelIterator.hasNext()) {
                    labels.add(((FontLevel) levelIterator.next()).label);
                }
                // null is passed as the fourth argument of showChoiceList. labels keeps the order
                // of levels, so position i in the list shown matches element i of levels.
                DialogUtils.INSTANCE.showChoiceList(activity, "Cỡ chữ", labels, null, new ValueConsumer((Serializable) levels, activity, 1));
                break;

            case 3:
                activity.settingsScreenLauncher.launch(new Intent(activity, PrinterSettingActivity.class));
                break;

            case 4:
                // The task is built inside the lambda, so each run gets a new instance.
                activity.launchInScope((Function2) (s, c) -> new SyncSampleCountTask(activity).run((Continuation) c));
                break;

            case 5:
                activity.settingsScreenLauncher.launch(new Intent(activity, SupportUploadActivity.class));
                break;

            case 6:
                activity.launchInScope((Function2) (s, c) -> new ExportBackupTask(activity).run((Continuation) c));
                break;

            default:
                Object launched;
                try {
                    activity.filePickerLauncher.launch(new String[]{"application/zip", "application/octet-stream", "*/*"});
                    launched = Unit.INSTANCE;
                } catch (Throwable th) {
                    launched = ResultKt.createFailure(th);
                }

                // a failure result means the picker could not be opened
                if (launched instanceof Result.Failure)
                    activity.showSnackbar("Không mở được trình chọn file", 2000);
                break;
        }
        return Unit.INSTANCE;
    }
}

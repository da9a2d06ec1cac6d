/*
 * For type 0, this Runnable saves a customer's draft: first is the ReadingDetailActivity, second
 * the customer id and third the draft JSON. The draft is written as a string through the customer
 * repository's draftRepo. Any other type does nothing.
 */
package app.billing.tasks;

import android.content.Context;

import app.support.MultiTypeHolder;
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;
import kotlin.jvm.internal.Intrinsics;
import app.backup.ui.BackupScreen;
import kotlin.ResultKt;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public final class BackgroundTask implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;

    public BackgroundTask(Object first, Object second, Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ReadingDetailActivity readingDetailActivity = (ReadingDetailActivity) first;
                String idkh = (String) second;
                JSONObject draft = (JSONObject) third;
                // Every failure is caught and dropped, including a null repository or id, so the
                // caller gets no sign that the save did not happen.
                try {
                    BackupScreen repository = readingDetailActivity.getContainer().customerRepository;
                    String jsonString = draft.toString();
                    Intrinsics.checkNotNullExpressionValue(jsonString, "toString(...)");
                    repository.getClass();
                    Intrinsics.checkNotNullParameter(idkh, "idkh");
                    repository.draftRepo.saveDraft(idkh, jsonString);
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
                return;
        }
    }
}

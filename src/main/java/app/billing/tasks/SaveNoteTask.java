/*
 * Runnable that sets one key in a customer's stored draft JSON. It reads the draft through
 * RunRepositoryQuery, parses it or starts an empty object, puts noteKey with noteValue and saves
 * the whole object back through draftRepo. Other keys are kept, so a draft {"a":"1"} given key b
 * and value 2 becomes an object holding both a and b.
 */
package app.billing.tasks;

import kotlinx.coroutines.BuildersKt;
import kotlin.Result.Failure;
import dt.dws.jalnetec.presentation.detail.NoteActivity;
import kotlin.jvm.internal.Intrinsics;
import app.backup.ui.BackupScreen;
import kotlin.ResultKt;

import org.json.JSONObject;

public final class SaveNoteTask implements Runnable {
    public final String noteKey;
    public final String noteValue;
    public final BackupScreen repository;
    public final String idkh;

    public SaveNoteTask(NoteActivity noteActivity, String noteKey, String noteValue, BackupScreen repository, String idkh) {
        this.noteKey = noteKey;
        this.noteValue = noteValue;
        this.repository = repository;
        this.idkh = idkh;
    }

    @Override
    public final void run() {
        String key = this.noteKey;
        String value = this.noteValue;
        BackupScreen repository = this.repository;
        String idkh = this.idkh;
        try {
            // runBlocking holds the calling thread until the query returns.
            String storedJson = (String) BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, new RunRepositoryQuery(repository, idkh, null));
            JSONObject draft = null;
            if (storedJson != null) {
                // Unparseable stored JSON is treated like no stored JSON.
                Object parsed;
                try {
                    parsed = new JSONObject(storedJson);
                } catch (Throwable th) {
                    parsed = ResultKt.createFailure(th);
                }
                draft = (JSONObject) (parsed instanceof Failure ? null : parsed);
            }
            if (draft == null) {
                draft = new JSONObject();
            }
            // A value already stored under key is overwritten.
            draft.put(key, value);
            String json = draft.toString();
            Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
            repository.getClass();
            Intrinsics.checkNotNullParameter(idkh, "idkh");
            repository.draftRepo.saveDraft(idkh, json);
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
    }
}

package app.billing.tasks;

import kotlinx.coroutines.BuildersKt;
import kotlin.Result.Failure;
import dt.dws.jalnetec.presentation.detail.NoteActivity;
import kotlin.jvm.internal.Intrinsics;
import app.backup.ui.BackupScreen;
import kotlin.ResultKt;

import org.json.JSONObject;

/**
 * Sets one key in the customer's stored draft JSON and writes the whole draft back under idkh.
 */
public final class SaveNoteTask implements Runnable {
    public final String noteKey;
    public final String noteValue;
    public final BackupScreen repository;
    public final String idkh;

    public SaveNoteTask(NoteActivity noteActivity, String str, String str2, BackupScreen backupScreen, String str3) {
        this.noteKey = str;
        this.noteValue = str2;
        this.repository = backupScreen;
        this.idkh = str3;
    }

    @Override
    public final void run() {
        String str = this.noteKey;
        String str2 = this.noteValue;
        BackupScreen repository = this.repository;
        String idkh = this.idkh;
        try {
            // A null result means no stored draft exists, so a fresh object is started below.
            String str3 = (String) BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, new RunRepositoryQuery(repository, idkh, null));
            JSONObject jSONObject = null;
            if (str3 != null) {
                // Unparseable stored JSON is treated like no stored JSON.
                Object parsed;
                try {
                    parsed = new JSONObject(str3);
                } catch (Throwable th) {
                    parsed = ResultKt.createFailure(th);
                }
                jSONObject = (JSONObject) (parsed instanceof Failure ? null : parsed);
            }
            if (jSONObject == null) {
                jSONObject = new JSONObject();
            }
            // put replaces any earlier value under that key and keeps the other keys. With
            // org.json, a null value removes the key instead.
            jSONObject.put(str, str2);
            String valueOf = jSONObject.toString();
            Intrinsics.checkNotNullExpressionValue(valueOf, "toString(...)");
            repository.getClass();
            Intrinsics.checkNotNullParameter(idkh, "idkh");
            repository.draftRepo.saveDraft(idkh, valueOf);
        } catch (Throwable th) {
            // Any failure, from the read, the parse guard or the save, ends here, and nothing
            // reaches the caller.
            ResultKt.createFailure(th);
        }
    }
}

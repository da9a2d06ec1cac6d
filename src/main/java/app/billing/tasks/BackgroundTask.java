package app.billing.tasks;

import android.content.Context;

import app.database.OfflineStore;
import app.support.MultiTypeHolder;
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;
import emoji.FontMetadataLoader;
import emoji.FontRequestConfig;
import emoji.LoadCallback;
import emoji.MetadataLoader;
import jvm.Intrinsics;
import app.backup.ui.BackupScreen;
import util.CoroutineUtils;
import util.Utils;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

/**
 * The meaning of the task depends on type, and first, second and third are cast to match it.
 */
public final class BackgroundTask implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;

    public BackgroundTask(Object obj, Object obj2, Object obj3, int i) {
        this.type = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final void run() {
        switch (type) {
            // Type 0 takes the ReadingDetailActivity, the idkh and the draft JSON, and stores that
            // JSON as the customer's draft.
            case 0:
                ReadingDetailActivity readingDetailActivity = (ReadingDetailActivity) first;
                String idkh = (String) second;
                JSONObject remains = (JSONObject) third;
                try {
                    BackupScreen repository = (BackupScreen) readingDetailActivity.getContainer().kind;
                    String jsonString = remains.toString();
                    Intrinsics.checkExpression(jsonString, "toString(...)");
                    repository.getClass();
                    Intrinsics.checkParameter(idkh, "idkh");
                    ((OfflineStore) repository.store).saveDraft(idkh, jsonString);
                } catch (Throwable th) {
                    // Failures are swallowed, and the draft stays as it was.
                    CoroutineUtils.toFailure(th);
                }
                return;
            // Any other type takes a MultiTypeHolder whose target is a Context, an error sink, and
            // the executor for font loading.
            default:
                MultiTypeHolder multiTypeHolder = (MultiTypeHolder) first;
                CoroutineUtils ctx = (CoroutineUtils) second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) third;
                try {
                    FontRequestConfig ctx2 = Utils.findFontProvider((Context) multiTypeHolder.target);
                    if (ctx2 == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontMetadataLoader ctx3 = (FontMetadataLoader) (MetadataLoader) ctx2.loader;
                    // The executor is assigned under the loader's own lock, before register runs.
                    synchronized (ctx3.lock) {
                        ctx3.executor = executor;
                    }
                    ((MetadataLoader) ctx2.loader).register(new LoadCallback(ctx, executor));
                } catch (Throwable th) {
                    // A missing provider or any other failure is reported to ctx, and the executor
                    // is shut down.
                    ctx.reportError(th);
                    executor.shutdown();
                }
                return;
        }
    }
}

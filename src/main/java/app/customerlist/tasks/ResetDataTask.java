/*
 * Runs one of two actions as a no-argument function, chosen by which constructor built it, and
 * returns Unit. For the activity, a true flag scrolls the customer RecyclerView back to the first
 * row; binding must already be set or an uninitialized-property exception naming b is thrown. For
 * the ApiClient, checkUnsynced runs first, then local tables are emptied: route and route_print
 * together in one transaction, followed by separate deletes of ref, customer, draft and uploaded
 * photos.
 */
package app.customerlist.tasks;

import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.RecyclerView;

import app.auth.ApiClient;
import app.database.AppDataStore;
import app.database.AppDatabaseHelper;
import app.database.OfflineStore;
import kotlin.jvm.functions.Function0;
import app.route.RouteListHolder;
import dt.dws.jalnetec.presentation.reading.CustomerListActivity;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 acts on the activity's list. kind 1 clears the local data through the ApiClient, with
 * flag passed to checkUnsynced.
 */
public final class ResetDataTask implements Function0 {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public ResetDataTask(boolean flag, CustomerListActivity activity) {
        this.kind = 0;
        this.flag = flag;
        target = activity;
    }

    public ResetDataTask(ApiClient apiClient, boolean flag) {
        this.kind = 1;
        target = apiClient;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                CustomerListActivity activity = (CustomerListActivity) target;
                if (flag) {
                    RouteListHolder binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("b");
                        throw null;
                    }
                    ((RecyclerView) binding.loadingView).scrollToPosition(0);
                }
                return Unit.INSTANCE;
            default:
                ApiClient api = (ApiClient) target;
                boolean force = flag;

                // If checkUnsynced throws, nothing below runs and no table is touched.
                api.checkUnsynced(force);
                SQLiteDatabase db = ((OfflineStore) api.offlineStore).helper.getWritableDatabase();
                Intrinsics.checkNotNullExpressionValue(db, "<get-db>(...)");
                // Both route tables are cleared or neither: endTransaction in the finally block
                // rolls back unless setTransactionSuccessful was reached.
                db.beginTransaction();
                try {
                    db.delete("route", null, null);
                    db.delete("route_print", null, null);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // The deletes from here on each commit separately, so a failure midway leaves
                // earlier tables cleared.
                AppDataStore store = (AppDataStore) api.netUtils;
                ((AppDatabaseHelper) store.dbHelper).getWritableDatabase().delete("ref", null, null);
                // The store's cache is reset along with its ref table.
                store.cache = null;
                ((OfflineStore) api.iconIds).helper.getWritableDatabase().delete("customer", null, null);
                ((OfflineStore) api.backupStore).helper.getWritableDatabase().delete("draft", null, null);
                ((OfflineStore) api.sessionSource).helper.getWritableDatabase().delete("photo", "uploaded=1", null);
                return Unit.INSTANCE;
        }
    }
}

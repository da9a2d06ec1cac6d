package app.backup.ui;

import android.database.Cursor;

import app.database.OfflineStore;

import app.route.RouteStats;

import java.util.ArrayList;

/**
 * Loads up to 20 customers of a route from the start or end of the stt order. Returns them paired
 * with that route's stats.
 */
public final class ListPhotosPageCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BackupScreen repository;
    public final String customerKey;
    public final boolean descending;

    public ListPhotosPageCoroutine(BackupScreen repository, String str, boolean z, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.customerKey = str;
        this.descending = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        return ((ListPhotosPageCoroutine) create(scope, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        String str = this.customerKey;
        boolean z = this.descending;
        return new ListPhotosPageCoroutine(repository, str, z, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            kotlin.ResultKt.throwOnFailure(obj);
            BackupScreen repository = this.repository;
            OfflineStore store = (OfflineStore) repository.customerRepo;
            String madp = customerKey;
            // Only the fixed words DESC or ASC are concatenated, and the route code stays a bound
            // argument. Example: with stt 1..50 and descending true, this returns stt 50 down to
            // 31.
            String sql = "SELECT data FROM customer WHERE madp=? ORDER BY stt " + (descending ? "DESC" : "ASC") + " LIMIT 20";
            Cursor rawQuery = store.helper.getWritableDatabase().rawQuery(sql, new String[]{madp});
            ArrayList arrayList;
            try {
                arrayList = new ArrayList(rawQuery.getCount());
                while (rawQuery.moveToNext()) {
                    String string = rawQuery.getString(0);
                    arrayList.add(OfflineStore.parseCustomer(string));
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(rawQuery, th);
                }
            }

            rawQuery.close();
            // Stats are fetched by route code alone, the same for either page direction.
            RouteStats routeStats = ((OfflineStore) repository.routeRepo).getRouteStats(madp);
            return new kotlin.Pair(arrayList, routeStats);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

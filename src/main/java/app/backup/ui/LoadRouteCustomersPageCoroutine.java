/*
 * Loads up to 20 customers from one end of a route, plus that route's statistics. The query picks
 * the data column for the route code ordered by stt, ascending or descending, and parses each row
 * with OfflineStore.parseCustomer. After the cursor is closed, the route store is asked for the
 * stats of the same code, and both come back as a Pair of the list and the stats.
 */
package app.backup.ui;

import android.database.Cursor;

import app.database.OfflineStore;

import app.route.RouteStats;

import java.util.ArrayList;

public final class LoadRouteCustomersPageCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BackupScreen repository;
    public final String routeCode;
    public final boolean descending;

    public LoadRouteCustomersPageCoroutine(BackupScreen repository, String routeCode, boolean descending, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.routeCode = routeCode;
        this.descending = descending;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) receiver;
        return ((LoadRouteCustomersPageCoroutine) create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object receiver, kotlin.coroutines.Continuation completion) {
        return new LoadRouteCustomersPageCoroutine(repository, routeCode, descending, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            kotlin.ResultKt.throwOnFailure(result);
            BackupScreen repository = this.repository;
            OfflineStore store = repository.customerRepo;
            String madp = routeCode;
            // Only the constant words DESC or ASC are joined into the SQL, and the route code
            // stays a bound parameter. Example: for stt values 1 to 50, descending true returns 50
            // down to 31, and false returns 1 to 20.
            String sql = "SELECT data FROM customer WHERE madp=? ORDER BY stt " + (descending ? "DESC" : "ASC") + " LIMIT 20";
            Cursor rawQuery = store.helper.getWritableDatabase().rawQuery(sql, new String[]{madp});
            ArrayList customers;
            try {
                customers = new ArrayList(rawQuery.getCount());
                while (rawQuery.moveToNext()) {
                    String data = rawQuery.getString(0);
                    customers.add(OfflineStore.parseCustomer(data));
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(rawQuery, th);
                }
            }

            rawQuery.close();
            // The stats are fetched only after the cursor is closed, so a failure here leaves no
            // cursor open, and a parse failure above skips this call.
            RouteStats routeStats = repository.routeRepo.getRouteStats(madp);
            return new kotlin.Pair(customers, routeStats);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

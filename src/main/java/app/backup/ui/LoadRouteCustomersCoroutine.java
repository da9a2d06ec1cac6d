/*
 * Loads every customer on one route. It selects the data column of the customer table for the
 * given route code, ordered by stt, and turns each row into a customer object with
 * OfflineStore.parseCustomer. It completes with the list in that order. Any throwable leaves
 * invokeSuspend as it was thrown, through sneakyThrow.
 */
package app.backup.ui;

import android.database.Cursor;

import app.database.OfflineStore;

import java.util.ArrayList;

public final class LoadRouteCustomersCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BackupScreen repository;
    public final String routeCode;

    public LoadRouteCustomersCoroutine(BackupScreen repository, String routeCode, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.routeCode = routeCode;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) receiver;
        return ((LoadRouteCustomersCoroutine) create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object receiver, kotlin.coroutines.Continuation completion) {
        return new LoadRouteCustomersCoroutine(repository, routeCode, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            kotlin.ResultKt.throwOnFailure(result);
            OfflineStore store = repository.customerRepo;
            String[] queryArgs = new String[1];
            queryArgs[0] = routeCode;
            Cursor cursor = store.helper.getWritableDatabase().rawQuery("SELECT data FROM customer WHERE madp=? ORDER BY stt", queryArgs);
            ArrayList customers;
            try {
                // The list is sized to the row count, so a route with no rows yields an empty
                // list, not null.
                customers = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    String data = cursor.getString(0);
                    // If parsing any row throws, the catch below closes the cursor and the whole
                    // load fails, and no partial list is returned.
                    customers.add(OfflineStore.parseCustomer(data));
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(cursor, th);
                }
            }
            cursor.close();
            return customers;
        } catch (Throwable undeclared) {
            // sneakyThrow only rethrows, and its RuntimeException return type lets this line count
            // as a throw for the compiler.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

package app.backup.ui;

import android.database.Cursor;

import app.database.OfflineStore;

import java.util.ArrayList;

/**
 * Loads every customer whose madp equals the stored key, parsed from the data column in stt order.
 */
public final class LoadRouteCustomersCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BackupScreen repository;
    public final String routeCode;

    public LoadRouteCustomersCoroutine(BackupScreen repository, String routeCode, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.routeCode = routeCode;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        return ((LoadRouteCustomersCoroutine) create(scope, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        return new LoadRouteCustomersCoroutine(repository, routeCode, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            kotlin.ResultKt.throwOnFailure(obj);
            OfflineStore store = repository.customerRepo;
            String[] strArr = new String[1];
            strArr[0] = routeCode;
            // The whole route is read into memory in one pass, unlike the 20-row page query.
            Cursor rawQuery = store.helper.getWritableDatabase().rawQuery("SELECT data FROM customer WHERE madp=? ORDER BY stt", strArr);
            ArrayList arrayList;
            try {
                arrayList = new ArrayList(rawQuery.getCount());
                while (rawQuery.moveToNext()) {
                    String string = rawQuery.getString(0);
                    // An exception from parseCustomer stops the loop and propagates, so no partial
                    // list is returned.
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
            return arrayList;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

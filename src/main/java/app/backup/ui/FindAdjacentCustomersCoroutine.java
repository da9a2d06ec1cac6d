/*
 * Finds the customers just before and after a given one and returns them as a Neighbors pair. It
 * uses the caller's key list when that list holds the current key. Otherwise it loads the
 * customer, reads every key with the same route code ordered by stt, and searches that list
 * instead. Each neighbor is then fetched by key, and a missing customer or key yields a pair of
 * nulls.
 */
package app.backup.ui;

import android.database.Cursor;

import app.customer.Bill;

import app.database.OfflineStore;

import app.meterreading.Neighbors;

import java.util.ArrayList;
import java.util.List;

public final class FindAdjacentCustomersCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final List customerKeys;
    public final String currentKey;
    public final BackupScreen repository;

    public FindAdjacentCustomersCoroutine(List customerKeys, String currentKey, BackupScreen repository, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.customerKeys = customerKeys;
        this.currentKey = currentKey;
        this.repository = repository;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) receiver;
        return ((FindAdjacentCustomersCoroutine) create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object receiver, kotlin.coroutines.Continuation completion) {
        return new FindAdjacentCustomersCoroutine(customerKeys, currentKey, repository, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        String currentKey = this.currentKey;
        BackupScreen repository = this.repository;
        Bill next = null;
        List<String> listKeys = this.customerKeys;
        // Without a usable key list, load the keys of the customer's route in order.
        if (listKeys == null || listKeys.isEmpty() || !listKeys.contains(currentKey)) {
            Bill current = repository.customerRepo.getCustomer(currentKey);
            if (current == null) {
                return new Neighbors(null, null);
            }
            OfflineStore store = repository.customerRepo;
            String madp = current.routeCode;
            // Android rejects a null bind argument, so a null route code is swapped for an empty
            // one.
            if (madp == null) {
                madp = "";
            }
            Cursor cursor = store.helper.getWritableDatabase().rawQuery("SELECT idkh FROM customer WHERE madp=? ORDER BY stt", new String[]{madp});
            ArrayList routeKeys;
            try {
                routeKeys = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    routeKeys.add(cursor.getString(0));
                }
            } catch (Throwable th) {
                // On failure the cursor is closed with the original throwable, any error from
                // close is attached to it as suppressed, and the original is rethrown.
                try {
                    throw th;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(cursor, th);
                }
            }
            kotlin.io.CloseableKt.closeFinally(cursor, null);
            listKeys = routeKeys;
        }
        int index = listKeys.indexOf(currentKey);
        // Even after the route lookup the key may be absent from the list, and then no neighbors
        // are reported.
        if (index < 0) {
            return new Neighbors(null, null);
        }
        // Example: with keys [A, B, C] and current B, the index is 1, previous is A and next is C.
        // With current A, previous is null and next is B. A neighbor whose lookup returns null
        // stays null in the pair.
        Bill previous = index > 0 ? repository.customerRepo.getCustomer(listKeys.get(index - 1)) : null;
        if (index < listKeys.size() - 1) {
            next = repository.customerRepo.getCustomer(listKeys.get(index + 1));
        }

        return new Neighbors(previous, next);
    }
}

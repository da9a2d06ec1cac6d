/*
 * Prepares data for the customer list in one pass over the bills and returns a Triple of the
 * sorted bills, their search keys and a count. Bills are sorted by CustomerSortComparator, then
 * CustomerListActivity.buildSearchKeys is called for each sorted bill, so the i-th key entry
 * belongs to the i-th sorted bill. The count covers bills meeting a status rule, checked below.
 */
package app.customerlist.tasks;

import app.customer.Bill;
import kotlin.jvm.functions.Function2;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.ResultKt;
import dt.dws.jalnetec.presentation.reading.CustomerListActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class LoadCustomersCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List items;
    public final CustomerListActivity activity;

    public LoadCustomersCoroutine(Continuation continuation, CustomerListActivity activity, List items) {
        super(2, continuation);
        this.items = items;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LoadCustomersCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new LoadCustomersCoroutine(continuation, this.activity, this.items);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        List sorted;
        ResultKt.throwOnFailure(result);
        CustomerListActivity customerListActivity = this.activity;
        List bills = this.items;
        CustomerSortComparator customerSortComparator = new CustomerSortComparator();
        Intrinsics.checkNotNullParameter(bills, "<this>");
        int counted = 0;
        // Zero or one bill needs no sorting and is just copied.
        if (bills.size() <= 1) {
            sorted = CollectionsKt.toList(bills);
        } else {
            // Sorting a copied array leaves items unchanged; Arrays.sort on objects is stable, so
            // bills with equal sortOrder keep their input order.
            Object[] array = bills.toArray(new Object[0]);
            Intrinsics.checkNotNullParameter(array, "<this>");
            if (array.length > 1) {
                Arrays.sort(array, customerSortComparator);
            }
            // asList returns a fixed-size list backed by the sorted array.
            sorted = Arrays.asList(array);
            Intrinsics.checkNotNullExpressionValue(sorted, "asList(...)");
        }
        ArrayList searchKeys = new ArrayList(CollectionsKt.collectionSizeOrDefault(sorted, 10));
        Iterator keyIterator = sorted.iterator();
        while (keyIterator.hasNext()) {
            searchKeys.add(CustomerListActivity.buildSearchKeys(customerListActivity, (Bill) keyIterator.next()));
        }
        if (!sorted.isEmpty()) {
            Iterator countIterator = sorted.iterator();
            while (countIterator.hasNext()) {
                Bill bill = (Bill) countIterator.next();
                Intrinsics.checkNotNullParameter(bill, "kh");
                // A bill counts when statusCode is GDH_KH, or when it is GDH_BT and staffId is
                // non-empty; any other status is skipped. Example: statuses GDH_KH, GDH_BT with
                // empty staffId, GDH_BT with staffId 7, and another code give a count of 2.
                if (!Intrinsics.areEqual(bill.statusCode, "GDH_KH")) {
                    if (!Intrinsics.areEqual(bill.statusCode, "GDH_BT")) {
                        continue;
                    }
                    String secondaryCode = bill.staffId;
                    if (secondaryCode == null || secondaryCode.length() == 0) {
                        continue;
                    }
                }
                // Guards against the count wrapping past Integer.MAX_VALUE.
                if (++counted < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }
        }
        return new Triple(sorted, searchKeys, new Integer(counted));
    }
}

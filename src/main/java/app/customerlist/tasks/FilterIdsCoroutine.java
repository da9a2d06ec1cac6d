/*
 * Collects the customerId of each bill that CustomerTags.matchesFilter accepts for keyword, in
 * list order or reversed when reverse is set. Bills with a null id are skipped, so the result can
 * be shorter than the number of matching bills; duplicate ids are kept.
 */
package app.customerlist.tasks;

import app.customer.Bill;
import app.customer.CustomerTags;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FilterIdsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List items;
    public final String keyword;
    public final boolean reverse;

    public FilterIdsCoroutine(List items, String keyword, boolean reverse, Continuation continuation) {
        super(2, continuation);
        this.items = items;
        this.keyword = keyword;
        this.reverse = reverse;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FilterIdsCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new FilterIdsCoroutine(this.items, this.keyword, this.reverse, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Capacity covers the case where every bill matches.
        ArrayList ids = new ArrayList(items.size());
        // Walks every bill once; the list is read but not changed.
        for (Object item : items) {
            Bill bill = (Bill) item;
            if (CustomerTags.matchesFilter(bill, keyword)) {
                String customerId = bill.customerId;
                if (customerId != null) {
                    ids.add(customerId);
                }
            }
        }
        if (reverse) {
            // Reverses the collected ids, not the input, so matches with ids a, b, c yield c, b,
            // a.
            Collections.reverse(ids);
        }
        return ids;
    }
}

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

/**
 * Returns the customerIds of the bills that match the keyword, optionally reversed.
 */
public final class FilterIdsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List items;
    public final String keyword;
    public final boolean reverse;

    public FilterIdsCoroutine(List list, String str, boolean z, Continuation continuation) {
        super(2, continuation);
        this.items = list;
        this.keyword = str;
        this.reverse = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FilterIdsCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FilterIdsCoroutine(this.items, this.keyword, this.reverse, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        List list = this.items;
        String str = this.keyword;
        boolean z = this.reverse;
        ArrayList arrayList = new ArrayList(list.size());
        for (Object obj2 : list) {
            Bill bill = (Bill) obj2;
            List list2 = CustomerTags.allTags;
            if (CustomerTags.matchesFilter(bill, str)) {
                String customerId = bill.customerId;
                // Matching bills with a null customerId are dropped, so the result can be shorter
                // than the number of matches.
                if (customerId != null) {
                    arrayList.add(customerId);
                }
            }
        }
        // Reversing happens after filtering, so matches come out in reverse input order.
        if (z) {
            Collections.reverse(arrayList);
        }
        return arrayList;
    }
}

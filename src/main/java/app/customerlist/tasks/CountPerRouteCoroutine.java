package app.customerlist.tasks;

import app.customer.Bill;
import app.customer.CustomerTags;
import app.customer.CustomerTag;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import java.util.HashMap;
import java.util.List;

/**
 * Maps every tag code to the number of bills it matches.
 */
public final class CountPerRouteCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List items;

    public CountPerRouteCoroutine(List list, Continuation continuation) {
        super(2, continuation);
        this.items = list;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CountPerRouteCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CountPerRouteCoroutine(this.items, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        HashMap hashMap = new HashMap();
        // Every tag gets an entry, even with zero matches. Tags sharing a code overwrite each
        // other, so the last one wins.
        for (CustomerTag readingItem : (List<CustomerTag>) CustomerTags.allTags) {
            String str = readingItem.code;
            int i = 0;
            List<Bill> list2 = this.items;
            if (list2 == null || !list2.isEmpty()) {
                // The cost is tags times bills, since each tag rescans the whole list.
                for (Bill bill : list2) {
                    List list3 = CustomerTags.allTags;
                    if (CustomerTags.matchesFilter(bill, readingItem.code)) {
                        i++;
                        if (i < 0) {
                            throw new ArithmeticException("Count overflow has happened.");
                        }
                    }
                }
            }
            hashMap.put(str, new Integer(i));
        }
        return hashMap;
    }
}

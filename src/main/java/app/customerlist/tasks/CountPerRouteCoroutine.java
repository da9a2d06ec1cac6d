/*
 * Counts, for each tag in CustomerTags.allTags, how many of the given bills match that tag's code
 * through CustomerTags.matchesFilter, and returns a HashMap from tag code to count. As a coroutine
 * body, invoke makes a fresh copy bound to the completion through create and runs it at once. The
 * bill list is scanned once per tag.
 */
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

public final class CountPerRouteCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List items;

    public CountPerRouteCoroutine(List items, Continuation continuation) {
        super(2, continuation);
        this.items = items;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((CountPerRouteCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new CountPerRouteCoroutine(this.items, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        HashMap counts = new HashMap();
        for (CustomerTag tag : (List<CustomerTag>) CustomerTags.allTags) {
            String code = tag.code;
            int count = 0;
            List<Bill> bills = this.items;
            // An empty list skips the scan, so every tag still gets an entry of 0.
            if (bills == null || !bills.isEmpty()) {
                for (Bill bill : bills) {
                    if (CustomerTags.matchesFilter(bill, tag.code)) {
                        count++;
                        // Past Integer.MAX_VALUE the count wraps negative, so this throws rather
                        // than storing a wrong count.
                        if (count < 0) {
                            throw new ArithmeticException("Count overflow has happened.");
                        }
                    }
                }
            }
            // If two tags share a code, the later put overwrites the earlier count.
            counts.put(code, new Integer(count));
        }
        return counts;
    }
}

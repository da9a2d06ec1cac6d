/*
 * Filters bills for the list by tag and search text. A bill is kept when
 * CustomerTags.matchesFilter accepts it for keyword and, if text is not empty, at least one of its
 * search keys contains text ignoring case. fields runs parallel to items: entry i is the Object
 * array of String keys for bill i, so both lists need the same length and order. Matches keep
 * their input order unless reverse is set.
 */
package app.customerlist.tasks;

import app.customer.Bill;
import app.customer.CustomerTags;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.text.StringsKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FilterCustomersCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List items;
    public final String keyword;
    public final String text;
    public final List fields;
    public final boolean reverse;

    public FilterCustomersCoroutine(List items, String keyword, String text, List fields, boolean reverse, Continuation continuation) {
        super(2, continuation);
        this.items = items;
        this.keyword = keyword;
        this.text = text;
        this.fields = fields;
        this.reverse = reverse;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FilterCustomersCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new FilterCustomersCoroutine(this.items, this.keyword, this.text, this.fields, this.reverse, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Sized for the case where every bill matches.
        ArrayList matches = new ArrayList(items.size());
        int size = items.size();
        // Keep a customer only when one of its search keys contains the text
        outer:
        for (int i = 0; i < size; i++) {
            Bill bill = (Bill) items.get(i);
            if (CustomerTags.matchesFilter(bill, keyword)) {
                // Empty text skips the key check, so every keyword match is kept.
                if (text.length() > 0) {
                    Object[] keys = (Object[]) this.fields.get(i);
                    int length = keys.length;
                    int keyIndex = 0;
                    while (true) {
                        if (keyIndex >= length) {
                            // No key matched, so the bill is skipped without reaching the add
                            // below.
                            continue outer;
                        }
                        // Case-insensitive: text abc matches the key xABCy.
                        if (StringsKt.contains((String) keys[keyIndex], text, true)) {
                            break;
                        }
                        keyIndex++;
                    }
                }
                matches.add(bill);
            }
        }
        if (reverse) {
            // Reversal happens after filtering, so matches A, B, C come out as C, B, A.
            Collections.reverse(matches);
        }
        return matches;
    }
}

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

/**
 * Keeps bills that match the keyword and, when text is non-empty, whose search keys contain it
 * ignoring case.
 */
public final class FilterCustomersCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List items;
    public final String keyword;
    public final String text;
    public final List fields;
    public final boolean reverse;

    public FilterCustomersCoroutine(List list, String str, String str2, List list2, boolean z, Continuation continuation) {
        super(2, continuation);
        this.items = list;
        this.keyword = str;
        this.text = str2;
        this.fields = list2;
        this.reverse = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FilterCustomersCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FilterCustomersCoroutine(this.items, this.keyword, this.text, this.fields, this.reverse, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        List list = this.items;
        String str = this.keyword;
        boolean z2 = this.reverse;
        ArrayList arrayList = new ArrayList(list.size());
        int size = list.size();
        // Keep a customer only when one of its search keys contains the text
        outer:
        for (int i = 0; i < size; i++) {
            Bill bill = (Bill) list.get(i);
            List list2 = CustomerTags.allTags;
            if (CustomerTags.matchesFilter(bill, str)) {
                String str2 = this.text;
                // Empty text keeps every bill that matches the keyword.
                if (str2.length() > 0) {
                    // fields must be index-aligned with items, with one String array per bill; a
                    // shorter list throws.
                    Object[] strArr = (Object[]) this.fields.get(i);
                    int length = strArr.length;
                    int i3 = 0;
                    while (true) {
                        if (i3 >= length) {
                            // No key matched, so the bill is skipped without being added.
                            continue outer;
                        }
                        if (StringsKt.contains((String) strArr[i3], str2, true)) {
                            break;
                        }
                        i3++;
                    }
                }
                arrayList.add(bill);
            }
        }
        // Reversing after filtering keeps the matches in reverse input order.
        if (z2) {
            Collections.reverse(arrayList);
        }
        return arrayList;
    }
}

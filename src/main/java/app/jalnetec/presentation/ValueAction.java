/*
 * Implements three two-argument callbacks chosen by kind, with target of the type that kind
 * expects. They store a chosen month and year on a DataActivity, load one page of routes for
 * SelectRouteActivity, or find the next delimiter in a text. The route path turns each (route,
 * stats) pair from the query into a RouteListEntry and returns the list together with the total as
 * a Pair.
 */
package app.jalnetec.presentation;

import app.customerlist.tasks.RouteListEntry;
import app.route.sync.RoutePage;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;
import dt.dws.jalnetec.presentation.reading.SelectRouteActivity;

import kotlin.text.StringsKt;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import app.model.RouteInfo;
import app.route.RouteStats;

import kotlin.jvm.functions.Function2;

import java.util.ArrayList;

public final class ValueAction implements Function2 {
    public final int kind; public final Object target;

    public ValueAction(int kind, Object target) {
        this.kind = kind; this.target = target;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0: {
                DataActivity dataActivity = (DataActivity)target;
                // p1 is the month and p2 the year; both must be Integers, and a null would throw
                // on unboxing.
                int month = (Integer)p1, year = (Integer)p2;
                dataActivity.month = month;
                dataActivity.year = year;
                // Both fields are assigned first so updatePeriodText sees the new period.
                dataActivity.updatePeriodText();
                return Unit.INSTANCE;
            }
            case 1: {
                SelectRouteActivity selectRouteActivity = (SelectRouteActivity)target;
                int limit = (Integer)p1, offset = (Integer)p2;
                // limit and offset are passed through unchanged, along with the activity's current
                // searchQuery.
                RoutePage page = selectRouteActivity.getContainer().routes.
                        queryRoutes(Boolean.TRUE, selectRouteActivity.searchQuery,
                                limit, offset);
                ArrayList<RouteListEntry> list = new ArrayList<>(
                        CollectionsKt.collectionSizeOrDefault(page.items, 10));
                for (Object it : page.items) {
                    Pair pair = (Pair)it;
                    RouteInfo route = (RouteInfo)pair.getFirst();
                    RouteStats stats = (RouteStats)pair.getSecond();
                    // A null stats becomes RouteStats.EMPTY, so every entry carries stats.
                    if (stats == null) stats = RouteStats.EMPTY;
                    RouteListEntry entry = new RouteListEntry(route, stats);
                    list.add(entry);
                }
                Integer total = page.total;
                // The total from the query is returned unchanged beside the mapped list.
                return new Pair<>(list, total);
            }
            default: {
                char[] delimiters = (char[])target;
                CharSequence input = (CharSequence)p1;
                int index = (Integer)p2;
                // Searches case-sensitively from index for any delimiter and gives -1 when none is
                // found. For example, "a,b" with ',' from index 0 gives 1.
                int position = StringsKt.indexOfAny(input, delimiters, index, false);

                Pair<Integer, Integer> result;
                if (position < 0) result = null;
                else {
                    // The length is always 1 because each delimiter is a single char; "a,b"
                    // therefore yields Pair(1, 1).
                    Integer start = position, length = 1; result = new Pair<>(start, length);
                } return result;
            }
        }
    }
}

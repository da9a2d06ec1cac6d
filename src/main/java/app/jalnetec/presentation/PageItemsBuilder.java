/*
 * Loads one page of routes for a pager tab and wraps each result as a RouteItem. invoke takes a
 * limit and offset as Numbers and queries the route holder with the activity's current search
 * query. It returns a Pair of the wrapped items and the total count.
 */
package app.jalnetec.presentation;

import app.model.RouteInfo;
import app.route.RouteStats;
import app.route.sync.RoutePage;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;

import java.util.ArrayList;

public final class PageItemsBuilder implements kotlin.jvm.functions.Function2 {
    public final DataActivity activity;
    /**
     * Tab 1 asks the query for downloaded routes only, and any other value asks for the rest,
     * through the Boolean passed to queryRoutes.
     */
    public final int pageIndex;

    public PageItemsBuilder(DataActivity activity, int pageIndex) {
        this.activity = activity;
        this.pageIndex = pageIndex;
    }

    @Override
    public final Object invoke(Object limitArg, Object offsetArg) {
        int limit = ((Number) limitArg).intValue();
        int offset = ((Number) offsetArg).intValue();

        DataActivity activity = this.activity;

        // The search query is read at call time, so a page loaded after a new search uses the new
        // text.
        RoutePage page = activity.getContainer().routes.queryRoutes(this.pageIndex == 1, activity.searchQuery, limit, offset);

        ArrayList pairs = page.items;
        // The list is sized to the page's item count, with 10 as the default only if the size is
        // unknown.
        ArrayList items = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(pairs, 10));

        int size = pairs.size();
        int index = 0;
        while (index < size) {
            kotlin.Pair pair = (kotlin.Pair) pairs.get(index);
            index++;
            items.add(new RouteItem((RouteInfo) pair.getFirst(), (RouteStats) pair.getSecond()));
        }

        // The total is passed through from the query, so callers can tell whether more pages
        // remain.
        return new kotlin.Pair(items, page.total);
    }
}

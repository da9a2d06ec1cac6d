package app.jalnetec.presentation;

import app.model.RouteInfo;
import app.route.RouteStats;
import app.route.RouteListHolder;
import app.route.sync.RoutePage;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;

import java.util.ArrayList;

/**
 * Loads one page of routes for one tab. pageIndex 1 passes true as the query's first argument, and
 * any other index passes false.
 */
public final class PageItemsBuilder implements kotlin.jvm.functions.Function2 {
    public final DataActivity activity;
    public final int pageIndex;

    public PageItemsBuilder(DataActivity dataActivity, int i) {
        this.activity = dataActivity;
        this.pageIndex = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int intValue = ((Number) obj).intValue();
        int intValue2 = ((Number) obj2).intValue();


        DataActivity dataActivity = this.activity;

        // The two incoming numbers are passed on unchanged as the query's last two arguments.
        RoutePage queryRoutes = ((RouteListHolder) dataActivity.getContainer().routes).queryRoutes(this.pageIndex == 1, dataActivity.searchQuery, intValue, intValue2);

        ArrayList arrayList = queryRoutes.items;
        ArrayList arrayList2 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(arrayList, 10));

        int size = arrayList.size();
        int index = 0;
        while (index < size) {
            kotlin.Pair pair = (kotlin.Pair) arrayList.get(index);
            index++;
            arrayList2.add(new RouteItem((RouteInfo) pair.getFirst(), (RouteStats) pair.getSecond()));
        }

        // The pair holds the wrapped items and the query's total, which can exceed the page size.
        return new kotlin.Pair(arrayList2, queryRoutes.total);
    }
}

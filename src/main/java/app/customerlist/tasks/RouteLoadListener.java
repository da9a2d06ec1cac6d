package app.customerlist.tasks;

import android.view.View;



import dt.dws.jalnetec.presentation.reading.SelectRouteActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Receives each route page loaded for SelectRouteActivity (PagingController listener): the entries
 * so far, the total count and whether more remain. A count of 0 shows the empty panel instead of
 * the list.
 */
public final class RouteLoadListener implements Function3 {
    public final SelectRouteActivity activity;

    public RouteLoadListener(SelectRouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke(Object items, Object count, Object hasMore) {
        SelectRouteActivity a = activity;
        boolean empty = ((Number) count).intValue() == 0;
        ((View) a.binding.emptyState.primary).setVisibility(empty ? View.VISIBLE : View.GONE);
        a.binding.content.setVisibility(empty ? View.GONE : View.VISIBLE);
        // Further pages are requested by the list's ThresholdScrollListener, so hasMore needs no row.
        a.routeAdapter.submitList((List<RouteListEntry>) items);
        return Unit.INSTANCE;
    }
}

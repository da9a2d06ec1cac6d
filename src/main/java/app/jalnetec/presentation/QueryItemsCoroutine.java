package app.jalnetec.presentation;

import app.database.OfflineStore;
import app.model.RouteInfo;
import app.route.RouteListHolder;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;

/**
 * Coroutine body that loads stats for a single route by its id.
 */
public final class QueryItemsCoroutine extends Q1.i implements X1.p_2 {
    public final DataActivity activity;
    public final RouteInfo item;

    public QueryItemsCoroutine(DataActivity dataActivity, RouteInfo routeInfo, O1.d continuation) {
        super(2, continuation);
        this.activity = dataActivity;
        this.item = routeInfo;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        g2.t_2 scope = (g2.t_2) obj;
        return ((QueryItemsCoroutine) k((O1.d) obj2, scope)).l(L1.i.a);
    }

    @Override
    public final O1.d k(O1.d continuation, Object obj) {
        // The new instance carries the same activity and route item, so a restart queries the same
        // id.
        return new QueryItemsCoroutine(this.activity, this.item, continuation);
    }

    @Override
    public final Object l(Object obj) {
        x2.d.s0(obj);
        RouteListHolder routeListHolder = (RouteListHolder) this.activity.getContainer().repository;
        String id = this.item.getId();

        OfflineStore offlineStore = (OfflineStore) routeListHolder.database;
        // Returns what getRouteStats gives for this id without changing it.
        return offlineStore.getRouteStats(id);
    }
}

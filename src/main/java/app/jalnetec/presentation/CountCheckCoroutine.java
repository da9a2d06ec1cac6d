package app.jalnetec.presentation;

import app.database.OfflineStore;
import app.route.RouteListHolder;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;

/**
 * Coroutine body that reports whether the store holds any route.
 */
public final class CountCheckCoroutine extends Q1.i implements X1.p_2 {
    public final DataActivity activity;

    public CountCheckCoroutine(DataActivity dataActivity, O1.d continuation) {
        super(2, continuation);
        this.activity = dataActivity;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        g2.t_2 scope = (g2.t_2) obj;
        // Each call builds a fresh instance through k, so runs never share state.
        return ((CountCheckCoroutine) k((O1.d) obj2, scope)).l(L1.i.a);
    }

    @Override
    public final O1.d k(O1.d continuation, Object obj) {
        return new CountCheckCoroutine(this.activity, continuation);
    }

    @Override
    public final Object l(Object obj) {
        x2.d.s0(obj);
        DataActivity dataActivity = this.activity;

        // Counts with a null first argument and an empty second one. The result is true only for a
        // count above zero.
        return ((OfflineStore) ((RouteListHolder) dataActivity.getContainer().repository).database).countRoutes(null, "") > 0;

    }
}

package app.customerlist.tasks;

import app.model.RouteInfo;
import app.route.RouteStats;

/**
 * One row of SelectRouteActivity's route list (RouteSearchAdapter): a downloaded route with its
 * reading progress.
 */
public final class RouteListEntry {
    public final RouteInfo route;
    /** Never null: routes without counts get RouteStats.EMPTY. */
    public final RouteStats stats;
    /** The route code (MADP), passed on when the row is tapped. */
    public final String id;

    public RouteListEntry(RouteInfo route, RouteStats stats) {
        this.route = route;
        this.stats = stats;
        this.id = route.getId();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RouteListEntry)) return false;
        RouteListEntry e = (RouteListEntry) o;
        return route.equals(e.route) && stats.equals(e.stats);
    }

    @Override
    public int hashCode() {
        return route.hashCode() * 31 + stats.hashCode();
    }
}

/*
 * Pairs a RouteInfo with its RouteStats as a RouteListItem whose equality, hash and text form are
 * all built from both fields, so two separate items with equal route and stats compare as equal.
 */
package app.jalnetec.presentation;

import app.model.RouteInfo;
import app.route.RouteStats;

import java.util.Objects;

public final class RouteItem extends RouteListItem {
    public final RouteInfo route;
    public final RouteStats stats;

    public RouteItem(RouteInfo route, RouteStats stats) {
        this.route = route; this.stats = stats;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        // instanceof also rejects null, so equals(null) returns false.
        if (!(other instanceof RouteItem)) return false;
        RouteItem o = (RouteItem)other;
        if (!Objects.equals(route, o.route)) return false;
        if (!Objects.equals(stats, o.stats)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Throws if route is null. A null stats hashes as 0, consistent with equals.
        int result = route.hashCode();
        result = result * 31 + (stats == null ? 0 : stats.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "Route(item=" + route + ", stats=" + stats + ")";
    }
}

package app.model;

import app.route.model.RouteDetail;

/** A stored route with the {@code downloaded} column read next to its JSON. */
public final class RouteInfo {
    public final RouteDetail detail;
    public final boolean downloaded;

    public RouteInfo(RouteDetail detail, boolean downloaded) {
        this.detail = detail;
        this.downloaded = downloaded;
    }

    /** The route code (MADP). */
    public String getId() {
        return detail.madp != null ? detail.madp : "";
    }

    /** The text a list shows for the route: its name, or its code when it has none. */
    public String label() {
        String name = detail.name;
        return name != null && name.length() != 0 ? name : getId();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RouteInfo)) return false;
        RouteInfo r = (RouteInfo) o;
        return downloaded == r.downloaded && detail.equals(r.detail);
    }

    @Override
    public int hashCode() {
        return detail.hashCode() * 31 + (downloaded ? 1 : 0);
    }
}

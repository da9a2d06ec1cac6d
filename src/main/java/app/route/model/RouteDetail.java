package app.route.model;

/**
 * One route ("lộ trình") as the server sends it and as {@code route.json} stores it; see
 * {@link app.net.util.RecordJson#parseRoute} for the keys.
 */
public final class RouteDetail {
    /** MADP: route code, primary key of {@code route}. */
    public String madp;
    /** TENDP: route name. */
    public String name;
    public String note;
    /** Staff code of the route's collector, compared with the user's code for print rights. */
    public String collectorCode;
    /** Whether the route's customers are on the device; kept in step with {@code route.downloaded}. */
    public Boolean downloaded;

    public RouteDetail() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RouteDetail)) return false;
        RouteDetail r = (RouteDetail) o;
        return java.util.Objects.equals(madp, r.madp) && java.util.Objects.equals(name, r.name)
                && java.util.Objects.equals(note, r.note) && java.util.Objects.equals(collectorCode, r.collectorCode)
                && java.util.Objects.equals(downloaded, r.downloaded);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(madp, name, note, collectorCode, downloaded);
    }

    @Override
    public String toString() {
        return "RouteDetail(madp=" + madp + ", name=" + name + ", downloaded=" + downloaded + ")";
    }
}

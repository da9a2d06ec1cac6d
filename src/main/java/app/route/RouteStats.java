package app.route;

/** Reading progress of one downloaded route, counted over its customer rows. */
public final class RouteStats {
    public static final RouteStats EMPTY = new RouteStats(0, 0, 0, 0, 0);

    public final int total;
    /** Rows read as GDH_KH. */
    public final int normal;
    /** GDH_KH rows plus GDH_BT rows that have a reader. */
    public final int completed;
    /** GDH_BT rows that have a reader. */
    public final int abnormal;
    public final int missed;
    /** Rows waiting for upload. */
    public final int pending;

    public RouteStats(int total, int normal, int completed, int missed, int pending) {
        this.total = total;
        this.normal = normal;
        this.completed = completed;
        this.abnormal = completed - normal;
        this.missed = missed;
        this.pending = pending;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RouteStats)) return false;
        RouteStats s = (RouteStats) o;
        return total == s.total && normal == s.normal && completed == s.completed && missed == s.missed
                && pending == s.pending;
    }

    @Override
    public int hashCode() {
        return (((total * 31 + normal) * 31 + completed) * 31 + missed) * 31 + pending;
    }

    @Override
    public String toString() {
        return "RouteStats(total=" + total + ", normal=" + normal + ", completed=" + completed + ", missed="
                + missed + ", pending=" + pending + ")";
    }
}

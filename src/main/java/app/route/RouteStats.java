package app.route;

/** Reading progress of one downloaded route, counted over its customer rows. */
public final class RouteStats {
    public static final RouteStats EMPTY = new RouteStats(0, 0, 0, 0, 0);

    public final int total;
    /**
     * Rows read as GDH_KH, the unusual readings ("Bất thường": the filter tag bt matches GDH_KH;
     * MeterChecker gives GDH_BT to a normal reading).
     */
    public final int abnormal;
    /** GDH_KH rows plus GDH_BT rows that have a reader. */
    public final int completed;
    /** GDH_BT rows that have a reader: the normal readings. */
    public final int normal;
    public final int missed;
    /** Rows waiting for upload. */
    public final int pending;

    public RouteStats(int total, int abnormal, int completed, int missed, int pending) {
        this.total = total;
        this.abnormal = abnormal;
        this.completed = completed;
        this.normal = completed - abnormal;
        this.missed = missed;
        this.pending = pending;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RouteStats)) return false;
        RouteStats s = (RouteStats) o;
        return total == s.total && abnormal == s.abnormal && completed == s.completed && missed == s.missed
                && pending == s.pending;
    }

    @Override
    public int hashCode() {
        return (((total * 31 + abnormal) * 31 + completed) * 31 + missed) * 31 + pending;
    }

    @Override
    public String toString() {
        return "RouteStats(total=" + total + ", abnormal=" + abnormal + ", completed=" + completed + ", missed="
                + missed + ", pending=" + pending + ")";
    }
}

package app.route;

/** Whether printing is approved for a route ({@code route_print}, from {@code dataLTIn}). */
public final class RoutePrintEntry {
    public String madp;
    public Boolean isIn;

    public RoutePrintEntry() {
    }
}

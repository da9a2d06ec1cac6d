package app.sync;

import app.route.model.RouteDetail;
import app.route.RoutePrintEntry;
import bill.receipt.BankInfo;

import java.util.ArrayList;
import java.util.Map;

import water.billing.TariffTables;

/** Everything a period initialisation downloads ({@code /api/lotrinh/v2}), saved in one go. */
public final class TariffPayload {
    public final ArrayList<RouteDetail> routes;
    public final TariffTables tables;
    public final ArrayList<RoutePrintEntry> routePrints;
    /** Receipt templates by name; null when the response had none. */
    public final Map<String, String> templates;
    public final BankInfo bankInfo;

    public TariffPayload(ArrayList<RouteDetail> routes, TariffTables tables, ArrayList<RoutePrintEntry> routePrints,
            Map<String, String> templates, BankInfo bankInfo) {
        this.routes = routes;
        this.tables = tables;
        this.routePrints = routePrints;
        this.templates = templates;
        this.bankInfo = bankInfo;
    }
}

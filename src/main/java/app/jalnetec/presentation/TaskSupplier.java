/*
 * Builds one object per call, chosen by kind from target, which must be the type that kind
 * expects. It returns PagingControllers for the two DataActivity pages, a single PagingController
 * for SelectRouteActivity, dated rate records from a BillCalculator's price tiers, or a new
 * BillCalculator from TariffTables. Each PagingController is bound to its activity's lifecycle
 * scope; for SelectRouteActivity, its page source is a ValueAction of kind 1, which queries routes
 * by limit and offset.
 */
package app.jalnetec.presentation;

import app.api.UiCallback;
import app.customerlist.tasks.RouteCallback;
import app.customerlist.tasks.RouteLoadListener;
import app.dialog.PagingController;

import androidx.lifecycle.LifecycleOwnerKt;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;
import dt.dws.jalnetec.presentation.reading.SelectRouteActivity;

import water.billing.BillCalculator;
import water.billing.PriceTier;
import water.billing.RateRecord;
import water.billing.TariffTables;

import kotlin.jvm.functions.Function0;

import kotlin.ranges.IntRange;
import kotlin.ranges.IntProgression;
import kotlin.collections.IntIterator;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class TaskSupplier implements Function0 {
    public final int kind; public final Object target;

    public TaskSupplier(int kind, Object target) {
        this.kind = kind; this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                DataActivity dataActivity = (DataActivity)target;
                // The inclusive range 0..1 yields two controllers, each given builders for its own
                // page index.
                IntProgression range = new IntRange(0, 1);
                ArrayList<PagingController> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));

                Iterator iterator = range.iterator();
                while (((IntIterator)iterator).hasNext()) {
                    int i = ((IntIterator)iterator).nextInt();
                    list.add(new PagingController(LifecycleOwnerKt.getLifecycleScope(dataActivity), new PageItemsBuilder(
                            dataActivity, i), new UiCallback(3, dataActivity),
                            new PageItemsUpdater(dataActivity, i)));
                }

                return list;
            }
            case 1: {
                SelectRouteActivity selectRouteActivity = (SelectRouteActivity)target;
                return new PagingController(LifecycleOwnerKt.getLifecycleScope(selectRouteActivity),
                        new ValueAction(1, selectRouteActivity), new RouteCallback(
                        selectRouteActivity, 3), new RouteLoadListener(selectRouteActivity));
            }
            case 2: {
                // Tiers without parsed dates are parsed first; tiers still lacking a start are skipped.
                ArrayList<PriceTier> tiers = ((BillCalculator)target).priceLevels;
                ArrayList<RateRecord> list = new ArrayList<>();

                // Tiers are changed in place here, since parseDates fills their parsed start and
                // end.
                for (PriceTier tier : tiers) {
                    Long start = tier.fromMillis; Long end = tier.toMillis;
                    // Parsing happens only when both parsed values are null and fromDate is
                    // non-empty, so a tier that already has a start is not parsed again.
                    if (start == null && end == null) {
                        String from = tier.fromDate;
                        if (from != null && from.length() != 0)
                            tier.parseDates();
                    }
                    RateRecord record = null;
                    if (tier.fromMillis != null) {
                        long startMillis = tier.fromMillis; Long endMillis = tier.toMillis;
                        // Locale.ROOT keeps case mapping independent of the device language. A
                        // null decree becomes "".
                        String code = tier.decree;
                        if (code != null) {
                            Locale ROOT = Locale.ROOT;
                            code = code.toUpperCase(ROOT);
                        } else code = "";
                        String doc = tier.documentNo;
                        // Unlike decree, a null or empty document number stays null; otherwise it
                        // is lowercased. Records keep the order of priceLevels.
                        if (doc != null && doc.length() > 0) {
                            Locale ROOT = Locale.ROOT;
                            doc = doc.toLowerCase(ROOT);
                        } else doc = null;
                        record = new RateRecord(tier, startMillis, endMillis, code, doc);
                    }
                    if (record != null) list.add(record);
                }
                return list;
            }
            default: {
                TariffTables tables = (TariffTables)target;
                // Any kind other than 0 to 2 lands here, so target must then be a TariffTables.
                return new BillCalculator(tables.appliedQuotas,
                        tables.coefficients, tables.wards);
            }
        }
    }
}

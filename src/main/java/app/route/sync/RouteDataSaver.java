/*
 * Saves a downloaded tariff payload and the working period into the local stores. It first runs
 * ResetDataTask in an offline-store transaction. It then rewrites four reference tables from the
 * payload's tariff tables as JSON arrays, replaces route print settings and routes, and stores the
 * month, year, receipt templates and bank details. The steps run in this order, and any exception
 * stops the rest and is rethrown unchanged.
 */
package app.route.sync;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import app.auth.ApiClient;
import app.customerlist.tasks.ResetDataTask;
import app.database.AppDataStore;
import app.database.AppDatabaseHelper;
import app.database.OfflineStore;
import app.net.util.RecordJson;
import app.route.RouteListHolder;

import bill.receipt.BankInfo;

import app.sync.TariffPayload;

import water.billing.BillingRecord;
import water.billing.Coefficient;
import water.billing.CustomerInfo;
import water.billing.PriceTier;
import water.billing.TariffTables;

import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RouteDataSaver implements Function0 {
    public final RouteListHolder services;
    public final boolean replaceExisting;
    public final TariffPayload payload;
    public final int month;
    public final int year;

    public RouteDataSaver(RouteListHolder services, boolean replaceExisting, TariffPayload payload, int month, int year) {
        this.services = services;
        this.replaceExisting = replaceExisting;
        this.payload = payload;
        this.month = month;
        this.year = year;
    }

    @Override
    public final Object invoke() {
        try {
            RouteListHolder services = this.services;
            boolean replaceExisting = this.replaceExisting;
            TariffPayload payload = this.payload;
            int month = this.month;
            int year = this.year;
            ApiClient resetService = (ApiClient) services.doneCounter;
            OfflineStore offlineStore = (OfflineStore) resetService.source;
            // replaceExisting is handed straight to the reset task, which runs in its own
            // transaction before anything below is written.
            offlineStore.runInTransaction(new ResetDataTask(resetService, replaceExisting));
            AppDataStore refStore = (AppDataStore) services.summaryRow;
            TariffTables tariffTables = payload.tables;
            SQLiteDatabase refDb = ((AppDatabaseHelper) refStore.dbHelper).getWritableDatabase();
            // All four saveRef calls share this transaction. Unless setTransactionSuccessful is
            // reached, endTransaction rolls every table back together.
            refDb.beginTransaction();
            try {
                JSONArray quotaRows = new JSONArray();
                // Each list is converted row by row into its own JSON array; an empty list passes
                // an empty array to saveRef.
                Iterator quotaIt = tariffTables.quotas.iterator();
                while (quotaIt.hasNext()) {
                    Object quota = quotaIt.next();
                    quotaRows.put(RecordJson.quotaToJson((BillingRecord) quota));
                }
                AppDataStore.saveRef(refDb, "dinhmuc", quotaRows);
                JSONArray appliedQuotaRows = new JSONArray();
                Iterator appliedQuotaIt = tariffTables.appliedQuotas.iterator();
                while (appliedQuotaIt.hasNext()) {
                    Object appliedQuota = appliedQuotaIt.next();
                    appliedQuotaRows.put(RecordJson.appliedQuotaToJson((PriceTier) appliedQuota));
                }
                AppDataStore.saveRef(refDb, "dinhmuc_apdung", appliedQuotaRows);
                JSONArray coefficientRows = new JSONArray();
                Iterator coefficientIt = tariffTables.coefficients.iterator();
                while (coefficientIt.hasNext()) {
                    Object coefficient = coefficientIt.next();
                    coefficientRows.put(RecordJson.coefficientToJson((Coefficient) coefficient));
                }
                AppDataStore.saveRef(refDb, "heso", coefficientRows);
                JSONArray wardRows = new JSONArray();
                Iterator wardIt = tariffTables.wards.iterator();
                while (wardIt.hasNext()) {
                    Object ward = wardIt.next();
                    wardRows.put(RecordJson.wardToJson((CustomerInfo) ward));
                }
                AppDataStore.saveRef(refDb, "phuong", wardRows);
                refDb.setTransactionSuccessful();
            } finally {
                refDb.endTransaction();
            }
            // Drops refStore's cached value once the new reference tables have been committed.
            refStore.cache = null;
            ((OfflineStore) services.database).replaceRoutePrints(payload.routePrints);
            ((OfflineStore) services.database).replaceRoutes(payload.routes);
            AppDataStore periodStore = (AppDataStore) services.header;
            SQLiteDatabase periodDb = ((AppDatabaseHelper) periodStore.dbHelper).getWritableDatabase();
            // The month and year writes run while one transaction is open on the period store's
            // database, and commit only if both succeed.
            periodDb.beginTransaction();
            try {
                periodStore.writeKeyValue("period_month", String.valueOf(month));
                periodStore.writeKeyValue("period_year", String.valueOf(year));
                periodDb.setTransactionSuccessful();
            } finally {
                periodDb.endTransaction();
            }
            ((AppDataStore) services.uploadCounter).saveReceiptTemplates(payload.templates);
            AppDataStore bankStore = (AppDataStore) services.uploadCounter;
            BankInfo bankInfo = payload.bankInfo;
            // With no bank info, null is written for bank_info. Otherwise a JSON object with keys
            // BIN, SOTK, TENNH and CHUTK is written.
            JSONObject bankJson = bankInfo != null ? new JSONObject().put("BIN", bankInfo.bin).put("SOTK", bankInfo.soTk).put("TENNH", bankInfo.tenNH).put("CHUTK", bankInfo.chuTk) : null;
            String bankText = bankJson != null ? bankJson.toString() : null;
            bankStore.writeKeyValue("bank_info", bankText);
            return Unit.INSTANCE;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

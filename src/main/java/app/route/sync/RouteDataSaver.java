package app.route.sync;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import app.auth.ApiClient;
import app.customerlist.tasks.ResetDataTask;
import app.database.AppDataStore;
import app.database.AppDatabaseHelper;
import app.database.OfflineStore;
import app.net.util.ViewFinder;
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

/**
 * Stores downloaded tariff data for a period. It resets stored data, then writes the reference
 * tables, route prints, routes, period, receipt templates and bank info.
 */
public final class RouteDataSaver implements Function0 {
    public final RouteListHolder services;
    public final boolean replaceExisting;
    public final TariffPayload payload;
    public final int month;
    public final int year;

    public RouteDataSaver(RouteListHolder routeListHolder, boolean z, TariffPayload tariffPayload, int i, int i2) {
        this.services = routeListHolder;
        this.replaceExisting = z;
        this.payload = tariffPayload;
        this.month = i;
        this.year = i2;
    }

    @Override
    public final Object invoke() {
        try {
            RouteListHolder routeListHolder = this.services;
            boolean z = this.replaceExisting;
            TariffPayload tariffPayload = this.payload;
            int i = this.month;
            int i2 = this.year;
            ApiClient authRepository = (ApiClient) routeListHolder.doneCounter;
            OfflineStore offlineStore = (OfflineStore) authRepository.source;
            // The reset runs first, in its own transaction, with replaceExisting passed to
            // ResetDataTask.
            offlineStore.runInTransaction(new ResetDataTask(authRepository, z));
            AppDataStore appDataStore = (AppDataStore) routeListHolder.summaryRow;
            TariffTables tariffTables = tariffPayload.tables;
            SQLiteDatabase writableDatabase = ((AppDatabaseHelper) appDataStore.dbHelper).getWritableDatabase();
            // The four reference tables share one transaction. If any conversion or save throws,
            // endTransaction runs without setTransactionSuccessful, and none of the four are kept.
            writableDatabase.beginTransaction();
            try {
                JSONArray jSONArray = new JSONArray();
                Iterator it = tariffTables.quotas.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    jSONArray.put(ViewFinder.quotaToJson((BillingRecord) next));
                }
                AppDataStore.saveRef(writableDatabase, "dinhmuc", jSONArray);
                JSONArray jSONArray2 = new JSONArray();
                Iterator it2 = tariffTables.appliedQuotas.iterator();
                while (it2.hasNext()) {
                    Object next2 = it2.next();
                    jSONArray2.put(ViewFinder.appliedQuotaToJson((PriceTier) next2));
                }
                AppDataStore.saveRef(writableDatabase, "dinhmuc_apdung", jSONArray2);
                JSONArray jSONArray3 = new JSONArray();
                Iterator it3 = tariffTables.coefficients.iterator();
                while (it3.hasNext()) {
                    Object next3 = it3.next();
                    jSONArray3.put(ViewFinder.coefficientToJson((Coefficient) next3));
                }
                AppDataStore.saveRef(writableDatabase, "heso", jSONArray3);
                JSONArray jSONArray4 = new JSONArray();
                Iterator it4 = tariffTables.wards.iterator();
                while (it4.hasNext()) {
                    Object next4 = it4.next();
                    jSONArray4.put(ViewFinder.wardToJson((CustomerInfo) next4));
                }
                AppDataStore.saveRef(writableDatabase, "phuong", jSONArray4);
                writableDatabase.setTransactionSuccessful();
            } finally {
                writableDatabase.endTransaction();
            }
            // Cleared after the write so the cached copy from before is not kept.
            appDataStore.cache = null;
            ((OfflineStore) routeListHolder.database).replaceRoutePrints(tariffPayload.routePrints);
            ((OfflineStore) routeListHolder.database).replaceRoutes(tariffPayload.routes);
            AppDataStore appDataStore2 = (AppDataStore) routeListHolder.header;
            SQLiteDatabase writableDatabase2 = ((AppDatabaseHelper) appDataStore2.dbHelper).getWritableDatabase();
            // Month and year are written in one transaction, so both are stored or neither is.
            writableDatabase2.beginTransaction();
            try {
                appDataStore2.writeKeyValue("period_month", String.valueOf(i));
                appDataStore2.writeKeyValue("period_year", String.valueOf(i2));
                writableDatabase2.setTransactionSuccessful();
            } finally {
                writableDatabase2.endTransaction();
            }
            ((AppDataStore) routeListHolder.uploadCounter).saveReceiptTemplates(tariffPayload.templates);
            AppDataStore appDataStore3 = (AppDataStore) routeListHolder.uploadCounter;
            BankInfo bankInfo = tariffPayload.bankInfo;
            // A null bankInfo writes null as the bank_info value.
            JSONObject put = bankInfo != null ? new JSONObject().put("BIN", bankInfo.bin).put("SOTK", bankInfo.soTk).put("TENNH", bankInfo.tenNH).put("CHUTK", bankInfo.chuTk) : null;
            String jSONObject = put != null ? put.toString() : null;
            appDataStore3.writeKeyValue("bank_info", jSONObject);
            return Unit.INSTANCE;
        } catch (Throwable th) {
            // Any throwable, checked or not, is rethrown unchanged.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

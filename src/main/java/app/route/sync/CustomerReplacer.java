/*
 * Writes a downloaded route's customers into the offline store; RouteCustomerSync passes it as the
 * body to runInTransaction. It first refuses to go on while the route has rows awaiting upload,
 * then looks up the route each customer id currently belongs to. An id held by another route with
 * pending upload aborts with PendingUploadException. An id held by another route without pending
 * upload is recorded in movedIds. Only after every bill passes does it replace the route's
 * customers and mark the route downloaded.
 */
package app.route.sync;

import kotlin.jvm.functions.Function0;

import app.batch.BatchSource;

import kotlin.Pair;
import kotlin.Unit;

import app.customer.Bill;
import app.database.OfflineStore;
import app.net.util.NetUtils;
import app.route.RouteListHolder;

import app.error.PendingUploadException;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;

public final class CustomerReplacer implements Function0 {
    public final RouteListHolder services;
    public final String routeCode;
    public final ArrayList customers;
    public final ArrayList movedIds;

    public CustomerReplacer(RouteListHolder services, String routeCode, ArrayList customers, ArrayList movedIds) {
        this.services = services;
        this.routeCode = routeCode;
        this.customers = customers;
        this.movedIds = movedIds;
    }

    @Override
    public final Object invoke() {
        try {
            RouteListHolder services = this.services;
            OfflineStore offlineStore = (OfflineStore) services.loadingView;
            String routeCode = this.routeCode;
            // Checked again right before replacing. Any pending upload for this route aborts with
            // PendingUploadException before anything is written.
            int pendingCount = offlineStore.countNeedUpload(routeCode);
            if (pendingCount > 0) {
                throw new PendingUploadException(CollectionsKt.listOf(routeCode), pendingCount);
            }
            ArrayList customers = this.customers;
            Iterator it = customers.iterator();
            Intrinsics.checkNotNullExpressionValue(it, "iterator(...)");
            while (it.hasNext()) {
                Object next = it.next();
                Intrinsics.checkNotNullExpressionValue(next, "next(...)");
                Bill bill = (Bill) next;
                String customerId = bill.customerId;
                // Bills come from CustomerCollector, which drops null or empty ids before adding
                // them to the list.
                Intrinsics.checkNotNull(customerId);
                // need_upload is read as true only when it equals 1. An id with no row yields null
                // and is treated as a customer new to the device.
                Cursor cursor = offlineStore.helper.getWritableDatabase().rawQuery("SELECT madp, need_upload FROM customer WHERE idkh=?", new String[]{customerId});
                Pair currentRoute;
                try {
                    currentRoute = cursor.moveToFirst() ? new Pair(cursor.getString(0), Boolean.valueOf(cursor.getInt(1) == 1)) : null;
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        NetUtils.closeSuppressed(cursor, th);
                    }
                }
                cursor.close();
                if (currentRoute != null) {
                    String currentRouteCode = (String) currentRoute.getFirst();
                    boolean currentNeedsUpload = ((Boolean) currentRoute.getSecond()).booleanValue();
                    // The customer currently belongs to another route
                    if (!Intrinsics.areEqual(currentRouteCode, routeCode)) {
                        if (currentNeedsUpload) {
                            // The exception names the other route and that route's own pending
                            // count, not this one's.
                            throw new PendingUploadException(CollectionsKt.listOf(currentRouteCode), offlineStore.countNeedUpload(currentRouteCode));
                        }
                        String idkh = bill.customerId;
                        Intrinsics.checkNotNull(idkh);
                        this.movedIds.add(idkh);
                    }
                }
            }
            // Reached only when no bill raised an exception, so movedIds is complete when the
            // replace runs.
            offlineStore.replaceCustomers(routeCode, new BatchSource(0, customers));
            ((OfflineStore) services.database).markRouteDownloaded(routeCode);
            return Unit.INSTANCE;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable, checked or not, is thrown unchanged.
        // The RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}

/*
 * Coroutine task that downloads one route's customers for a given year and month and stores them
 * on the device. It refuses to start while the route has data waiting to upload. It posts the list
 * request with a CustomerCollector attached, and backs up the route's existing rows if there are
 * any. It then replaces those rows inside a transaction through CustomerReplacer. Progress goes to
 * the supplied callback at each stage. The result is a DownloadResult carrying the duplicate and
 * moved customer ids.
 */
package app.route.sync;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import app.api.ApiClient;
import app.api.UiCallback;
import app.receipt.ReceiptBuilder;
import app.auth.UserSession;
import app.database.OfflineStore;
import app.jalnetec.presentation.ItemCallback;
import app.net.util.NetUtils;
import app.route.RouteListHolder;

import common.HashUtil;

import progress.ProgressMessage;
import progress.ProgressStage;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import textutils.DateUtils;

import app.route.model.RouteDetail;

import errors.ApiException;
import app.error.PendingUploadException;

import backup.BackupStore;

import kotlin.collections.CollectionsKt;
import kotlin.ResultKt;

import android.database.Cursor;
import android.util.Log;

import dt.dws.jalnetec.App;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public final class RouteCustomerSync extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final RouteDetail route;
    public final RouteListHolder services;
    public final int year;
    public final int month;
    public final ItemCallback progress;

    public RouteCustomerSync(RouteDetail route, RouteListHolder services, int year, int month, ItemCallback progress, Continuation continuation) {
        super(2, continuation);
        this.route = route;
        this.services = services;
        this.year = year;
        this.month = month;
        this.progress = progress;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Builds a fresh task bound to the given scope and runs it at once with Unit as the resume
        // value.
        return ((RouteCustomerSync) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        // Copies the constructor arguments into a new instance so each run has its own
        // continuation and scope.
        RouteCustomerSync task = new RouteCustomerSync(this.route, this.services, this.year, this.month, this.progress, continuation);
        task.scope = scope;
        return task;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            int storedCount;
            // Rethrows a failure passed in on resume. The body below has no suspension points, so
            // it runs to completion in a single call.
            ResultKt.throwOnFailure(result);
            RouteDetail route = this.route;
            String routeCode = route.madp;
            if (routeCode != null && routeCode.length() != 0) {
                RouteListHolder services = this.services;
                // Checked before any network work so nothing is downloaded over unsent data;
                // CustomerReplacer repeats the check inside the transaction.
                int countNeedUpload = ((OfflineStore) services.loadingView).countNeedUpload(routeCode);
                if (countNeedUpload > 0) {
                    throw new PendingUploadException(CollectionsKt.listOf(routeCode), countNeedUpload);
                }
                // Download start time, which the collector uses as the date for auto-pay bills.
                String startedAt = DateUtils.formatNow("dd/MM/yyyy HH:mm:ss");
                ArrayList customers = new ArrayList();
                HashSet seenIds = new HashSet();
                ArrayList duplicateIds = new ArrayList();
                String userId = ((UserSession) services.emptyView).requireUserId();
                ItemCallback progress = this.progress;
                // Each received bill is fed to the collector. It fills customers with kept bills,
                // seenIds with seen ids and duplicateIds with duplicate ids.
                CustomerCollector customerCollector = new CustomerCollector(customers, progress, seenIds, duplicateIds, startedAt, services);
                ReceiptBuilder api = (ReceiptBuilder) services.listLayout;
                JSONObject request = new JSONObject();
                request.put("NAM", this.year);
                request.put("THANG", this.month);
                request.put("MADP", routeCode);
                request.put("MANV", userId);
                request.put("VER", 4);
                request.put("VERSIONCODE", "v.3.1.11.CI21");
                request.put("info", NetUtils.deviceInfo((App) api.state));
                // The collector is passed to the request wrapped in a UiCallback. The lists it
                // fills are read only after this call returns, so they are expected to be complete
                // by then.
                ReceiptBuilder.checkResponse(ApiClient.postWithTimeout((ApiClient) api.holder, "/api/tieuthu/v2/danhsach", userId, request, progress, null, new UiCallback(2, customerCollector), 16), "Tải khách hàng thất bại");
                OfflineStore offlineStore = (OfflineStore) services.loadingView;
                // Counts the rows already stored for this route; only a non-zero count triggers
                // the backup.
                Cursor cursor = offlineStore.helper.getWritableDatabase().rawQuery("SELECT COUNT(*) FROM customer WHERE madp=?", new String[]{routeCode});
                try {
                    if (cursor.moveToFirst()) {
                        storedCount = cursor.getInt(0);
                    } else {
                        storedCount = 0;
                    }
                } catch (Throwable readError) {
                    try {
                        throw readError;
                    } finally {
                        NetUtils.closeSuppressed(cursor, readError);
                    }
                }
                cursor.close();
                // Back up the route's existing customers before they are replaced
                if (storedCount > 0) {
                    progress.onProgress(new ProgressMessage(ProgressStage.BACKUP, "Đang sao lưu dữ liệu cũ của tuyến...", null));
                    // The backup is named after the route code. Any failure while creating it is
                    // caught and discarded, so the new data is still saved.
                    try {
                        ((BackupStore) services.totalCounter).createBackup("tai_lai_".concat(routeCode));
                    } catch (Throwable th) {
                        ResultKt.createFailure(th);
                    }
                }
                progress.onProgress(new ProgressMessage(ProgressStage.SAVE, HashUtil.concat(customers.size(), "Đang lưu ", " khách hàng vào máy..."), null));
                // Elapsed nanoseconds are divided by 1,000,000 for the log; for example
                // 2,500,000,000 ns logs as 2500ms.
                long startNanos = System.nanoTime();
                // Filled by CustomerReplacer during the transaction with ids taken over from other
                // routes.
                ArrayList movedIds = new ArrayList();
                ((OfflineStore) services.container).runInTransaction(new CustomerReplacer(services, routeCode, customers, movedIds));
                try {
                    // A logging failure is caught and discarded so it cannot fail a download that
                    // has already been saved.
                    new Integer(Log.i("DowaNet", "tai tuyen " + routeCode + ": luu " + customers.size() + " KH vao SQLite = " + ((System.nanoTime() - startNanos) / 1000000) + "ms"));
                } catch (Throwable logError) {
                    ResultKt.createFailure(logError);
                }
                // Set on the in-memory route only after the store write has returned without
                // error.
                route.downloaded = Boolean.TRUE;
                return new DownloadResult(route, duplicateIds, movedIds);
            } else {
                // A route without a code cannot be requested, so the task fails before touching
                // the store.
                throw new ApiException("Tuyến không có mã đường phố", null, null, null, 14);
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

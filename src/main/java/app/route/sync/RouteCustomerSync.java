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
import app.error.DuplicateRouteException;

import backup.BackupStore;

import kotlin.collections.CollectionsKt;
import kotlin.ResultKt;

import android.database.Cursor;
import android.util.Log;

import dt.dws.jalnetec.App;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * Coroutine body that downloads a route's customers, backs up the existing ones, stores the new
 * list and returns a DownloadResult.
 */
public final class RouteCustomerSync extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final RouteDetail route;
    public final RouteListHolder services;
    public final int month;
    public final int year;
    public final ItemCallback progress;

    public RouteCustomerSync(RouteDetail routeDetail, RouteListHolder routeListHolder, int i, int i2, ItemCallback itemCallback, Continuation continuation) {
        super(2, continuation);
        this.route = routeDetail;
        this.services = routeListHolder;
        this.month = i;
        this.year = i2;
        this.progress = itemCallback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call runs on a fresh instance made by create, which holds the scope.
        return ((RouteCustomerSync) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // scope is set after construction because the constructor does not take it.
        RouteCustomerSync routeCustomerSync = new RouteCustomerSync(this.route, this.services, this.month, this.year, this.progress, continuation);
        routeCustomerSync.scope = obj;
        return routeCustomerSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            int intValue;
            CoroutineScope coroutineScope = (CoroutineScope) this.scope;
            ResultKt.throwOnFailure(obj);
            RouteDetail routeDetail = this.route;
            String str2 = routeDetail.madp;
            // A route without a code fails with ApiException before any network or database work.
            if (str2 != null && str2.length() != 0) {
                RouteListHolder routeListHolder = this.services;
                // A route whose customers still wait to upload is refused, so those rows are not
                // overwritten.
                int countNeedUpload = ((OfflineStore) routeListHolder.loadingView).countNeedUpload(str2);
                if (countNeedUpload > 0) {
                    throw new DuplicateRouteException(CollectionsKt.listOf(str2), countNeedUpload);
                }
                // One timestamp serves the whole download. CustomerCollector uses it as the date
                // of unconfirmed auto-pay bills.
                String c = DateUtils.formatNow("dd/MM/yyyy HH:mm:ss");
                ArrayList arrayList = new ArrayList();
                HashSet hashSet = new HashSet();
                ArrayList arrayList2 = new ArrayList();
                String requireUserId = ((UserSession) routeListHolder.emptyView).requireUserId();
                ItemCallback itemCallback = this.progress;
                // Each received bill is fed to the collector. It fills arrayList with kept bills,
                // hashSet with seen ids and arrayList2 with duplicate ids.
                CustomerCollector customerCollector = new CustomerCollector(arrayList, itemCallback, hashSet, arrayList2, c, routeListHolder);
                ReceiptBuilder apiClient = (ReceiptBuilder) routeListHolder.listLayout;
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("NAM", this.month);
                jSONObject.put("THANG", this.year);
                jSONObject.put("MADP", str2);
                jSONObject.put("MANV", requireUserId);
                jSONObject.put("VER", 4);
                jSONObject.put("VERSIONCODE", "v.3.1.11.CI21");
                jSONObject.put("info", NetUtils.deviceInfo((App) apiClient.state));
                ReceiptBuilder.checkResponse(ApiClient.postWithTimeout((ApiClient) apiClient.holder, "/api/tieuthu/v2/danhsach", requireUserId, jSONObject, itemCallback, null, new UiCallback(2, customerCollector), 16), "Tải khách hàng thất bại");
                OfflineStore offlineStore = (OfflineStore) routeListHolder.loadingView;
                // Counts the customers already stored for this route; a backup is made only when
                // there is at least one.
                Cursor rawQuery = offlineStore.helper.getWritableDatabase().rawQuery("SELECT COUNT(*) FROM customer WHERE madp=?", new String[]{str2});
                try {
                    if (rawQuery.moveToFirst()) {
                        intValue = rawQuery.getInt(0);
                    } else {
                        intValue = 0;
                    }
                } catch (Throwable th3) {
                    try {
                        throw th3;
                    } finally {
                        NetUtils.closeSuppressed(rawQuery, th3);
                    }
                }
                rawQuery.close();
                // Back up the route's existing customers before they are replaced
                if (intValue > 0) {
                    itemCallback.onProgress(new ProgressMessage(ProgressStage.BACKUP, "Đang sao lưu dữ liệu cũ của tuyến...", null));
                    // A failed backup is swallowed, and the download still goes on to replace the
                    // data.
                    try {
                        ((BackupStore) routeListHolder.totalCounter).createBackup("tai_lai_".concat(str2));
                    } catch (Throwable th) {
                        ResultKt.createFailure(th);
                    }
                }
                itemCallback.onProgress(new ProgressMessage(ProgressStage.SAVE, HashUtil.concat(arrayList.size(), "Đang lưu ", " khách hàng vào máy..."), null));
                // Only the replace step is timed. The nanosecond difference is divided by
                // 1,000,000, so 2,500,000,000 ns is logged as 2500 ms.
                long nanoTime = System.nanoTime();
                ArrayList arrayList3 = new ArrayList();
                ((OfflineStore) routeListHolder.container).runInTransaction(new CustomerReplacer(routeListHolder, str2, arrayList, arrayList3));
                try {
                    new Integer(Log.i("DowaNet", "tai tuyen " + str2 + ": luu " + arrayList.size() + " KH vao SQLite = " + ((System.nanoTime() - nanoTime) / 1000000) + "ms"));
                } catch (Throwable th2) {
                    ResultKt.createFailure(th2);
                }
                // Set only after the replace returned without throwing.
                routeDetail.downloaded = Boolean.TRUE;
                return new DownloadResult(routeDetail, arrayList2, arrayList3);
            } else {
                throw new ApiException("Tuyến không có mã đường phố", null, null, null, 14);
            }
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

/*
 * Starts a new billing period for the signed-in user. It runs an unsynced-data check, reports
 * progress, makes a backup, and posts year, month and user id to the route endpoint. It then
 * parses the response arrays into routes, tariff tables, print entries, templates and bank
 * details. Photo paths are read before the route data is saved in one transaction, and the files
 * are deleted only after that transaction and a session refresh return. Old reading logs and
 * backup journals are then trimmed, and the timings are logged. create copies every constructor
 * value, so each invoke runs on a fresh task.
 */
package app.route.sync;

import app.api.ApiClient;
import app.api.UiCallback;

import app.auth.UserSession;

import backup.BackupStore;

import bill.receipt.BankInfo;

import water.billing.TariffTables;

import app.database.OfflineStore;

import errors.ApiException;

import progress.ProgressMessage;
import progress.ProgressStage;
import app.sync.TariffPayload;

import app.receipt.ReceiptBuilder;

import app.route.RouteListHolder;

import app.session.SessionSource;

import app.storage.StorageInfo;

import common.HashUtil;

import app.net.util.NetUtils;
import app.net.util.RecordJson;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import dt.dws.jalnetec.App;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Khởi tạo kỳ mới: sao lưu dữ liệu cũ, tải lộ trình và bảng giá rồi lưu vào máy. */
public final class InitPeriodTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    /** Các dịch vụ dùng chung. */
    public final RouteListHolder services;

    /** Trạng thái xóa thông tin cũ. */
    public final boolean includeAll;

    /** Nhận số liệu tiến độ. */
    public final kotlin.jvm.functions.Function1 listener;

    /** Năm kỳ mới. */
    public final int year;

    /** Tháng kỳ mới. */
    public final int month;

    /** Phạm vi coroutine đang chạy. */
    public Object scope;

    /**
     * All constructor arguments are stored so that create can rebuild an identical task; any new field
     * must also be copied in create.
     */
    public InitPeriodTask(RouteListHolder services, boolean includeAll, kotlin.jvm.functions.Function1 listener, int year, int month, kotlin.coroutines.Continuation completion) {
        // Arity 2 matches the Function2 contract of scope plus continuation, and completion is the
        // continuation resumed when the lambda finishes.
        super(2, completion);
        this.services = services;
        this.includeAll = includeAll;
        this.listener = listener;
        this.year = year;
        this.month = month;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each call runs invokeSuspend on a fresh copy made by create, never on this instance.
        return ((InitPeriodTask) create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation completion) {
        InitPeriodTask task = new InitPeriodTask(services, includeAll, listener, year, month, completion);
        // The scope is set on the copy only; the instance that create is called on keeps whatever
        // scope it already had.
        task.scope = scope;
        return task;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // If the coroutine was resumed with a failed result, this rethrows it before any
            // check, backup or network call runs.
            kotlin.ResultKt.throwOnFailure(result);
            RouteListHolder services = this.services;
            BackupStore backups = (BackupStore) services.totalCounter;
            app.auth.ApiClient resetService = (app.auth.ApiClient) services.doneCounter;

            // Runs before the backup and the download, so if it throws, nothing is backed up,
            // fetched or changed.
            resetService.checkUnsynced(this.includeAll);

            kotlin.jvm.functions.Function1 listener = this.listener;
            // The listener is optional; with null, progress messages are simply not sent.
            if (listener != null) {
                listener.invoke(new ProgressMessage(ProgressStage.BACKUP, "Đang sao lưu dữ liệu cũ...", null));
            }

            // nanoTime is used for elapsed time only, so backupMs is a duration and not a clock
            // value.
            long backupStart = System.nanoTime();
            // A failed backup is handed to createFailure instead of being rethrown here, and its time is
            // still measured.
            try {
                backups.createBackup("khoi_tao_ky");
            } catch (Throwable throwable) {
                kotlin.ResultKt.createFailure(throwable);
            }

            long backupEnd = System.nanoTime();
            // Nanoseconds are divided by 1,000,000 to get milliseconds; for example 2,500,000,000
            // ns of backup time gives 2500 ms.
            long backupMs = (backupEnd - backupStart) / 1000000;

            ReceiptBuilder api = (ReceiptBuilder) services.listLayout;
            String userID = ((UserSession) services.emptyView).requireUserId();
            JSONObject request = new JSONObject();
            // NAM carries the year and THANG the month of the new period; MANVG is the id returned
            // by requireUserId, which is called before any request is built.
            request.put("NAM", this.year);
            request.put("THANG", this.month);
            request.put("VER", 4);
            request.put("VERSIONCODE", "v.3.1.11.CI21");
            request.put("MANVG", userID);
            request.put("info", NetUtils.deviceInfo((App) api.state));

            // respRef is filled only through callback. If it is still null after the post returns,
            // the empty-response ApiException below is thrown.
            kotlin.jvm.internal.Ref.ObjectRef respRef = new kotlin.jvm.internal.Ref.ObjectRef();
            UiCallback callback = new UiCallback(1, respRef);
            ApiClient apiClient = (ApiClient) api.holder;

            // The status from postWithTimeout goes to checkResponse together with the message used
            // when the route download is reported as failed.
            ReceiptBuilder.checkResponse(
                    ApiClient.postWithTimeout(apiClient, "/api/lotrinh/v2", userID, request, this.listener, callback, null, 32),
                    "Tải lộ trình thất bại");

            JSONObject dataObj = (JSONObject) respRef.element;
            if (dataObj == null) {
                throw new ApiException("Phản hồi tải lộ trình trống", null, null, null, 14);
            }

            // optJSONArray gives null when dataLT is absent or not an array, and the list then
            // stays empty. Elements that are not objects return null from optJSONObject and are
            // skipped, so [obj, 5, obj] yields two routes. The four loops below follow the same
            // rule.
            JSONArray arrayLt = dataObj.optJSONArray("dataLT");
            ArrayList ltList = new ArrayList();
            if (arrayLt != null) {
                int routeCount = arrayLt.length();
                for (int i = 0; i < routeCount; i++) {
                    JSONObject ltObj = arrayLt.optJSONObject(i);
                    if (ltObj != null) {
                        ltList.add(RecordJson.parseRoute(ltObj));
                    }
                }
            }

            JSONArray arrayDm = dataObj.optJSONArray("dataDM");
            ArrayList dmList = new ArrayList();
            if (arrayDm != null) {
                int quotaCount = arrayDm.length();
                for (int i = 0; i < quotaCount; i++) {
                    JSONObject dmObj = arrayDm.optJSONObject(i);
                    if (dmObj != null) {
                        dmList.add(RecordJson.parseQuota(dmObj));
                    }
                }
            }

            JSONArray arrayDmap = dataObj.optJSONArray("dataDMAP");
            ArrayList dmapList = new ArrayList();
            if (arrayDmap != null) {
                int appliedQuotaCount = arrayDmap.length();
                for (int i = 0; i < appliedQuotaCount; i++) {
                    JSONObject dmapObj = arrayDmap.optJSONObject(i);
                    if (dmapObj != null) {
                        dmapList.add(RecordJson.parseAppliedQuota(dmapObj));
                    }
                }
            }

            JSONArray arrayHskh = dataObj.optJSONArray("dataHSKH");
            ArrayList hskhList = new ArrayList();
            if (arrayHskh != null) {
                int coefficientCount = arrayHskh.length();
                for (int i = 0; i < coefficientCount; i++) {
                    JSONObject hskhObj = arrayHskh.optJSONObject(i);
                    if (hskhObj != null) {
                        hskhList.add(RecordJson.parseCoefficient(hskhObj));
                    }
                }
            }

            JSONArray arrayPhuong = dataObj.optJSONArray("dataPhuong");
            ArrayList phuongList = new ArrayList();
            if (arrayPhuong != null) {
                int wardCount = arrayPhuong.length();
                for (int i = 0; i < wardCount; i++) {
                    JSONObject wardObj = arrayPhuong.optJSONObject(i);
                    if (wardObj != null) {
                        phuongList.add(RecordJson.parseWard(wardObj));
                    }
                }
            }

            // The four lists are passed in this order: quotas, applied quotas, coefficients,
            // wards. The log line at the end reads the applied quotas back through
            // payload.tables.appliedQuotas.
            TariffTables tariffTables = new TariffTables(dmList, dmapList, hskhList, phuongList);
            JSONArray arrayInLT = dataObj.optJSONArray("dataLTIn");
            ArrayList ltInList = new ArrayList();
            if (arrayInLT != null) {
                int routePrintCount = arrayInLT.length();
                for (int i = 0; i < routePrintCount; i++) {
                    JSONObject inObj = arrayInLT.optJSONObject(i);
                    if (inObj != null) {
                        ltInList.add(RecordJson.parseRoutePrintEntry(inObj));
                    }
                }
            }

            // A missing templates object reaches jsonToMap as null.
            Map templatesMap = ReceiptBuilder.jsonToMap(dataObj.optJSONObject("templates"));
            JSONObject bankObj = dataObj.optJSONObject("bank");
            // Without a bank object, the payload carries null bank details.
            BankInfo bankInfo = bankObj != null ? NetUtils.parseBankInfo(bankObj) : null;

            TariffPayload payload = new TariffPayload(ltList, tariffTables, ltInList, templatesMap, bankInfo);

            if (listener != null) {
                String message = HashUtil.formatCount(ltList.size(), "Đang lưu ", " tuyến và bảng giá vào máy...");
                listener.invoke(new ProgressMessage(ProgressStage.SAVE, message, null));
            }

            // saveStart covers everything from here to the log call: the photo query, the save
            // transaction, the refresh, the file deletions, the log purge and the journal pruning.
            long saveStart = System.nanoTime();
            OfflineStore photoStore = (OfflineStore) services.summaryContainer;
            SQLiteDatabase db = photoStore.helper.getWritableDatabase();
            // With includeAll every photo path is collected; otherwise only photos already marked
            // uploaded=1, so pending photos keep their files.
            String query = this.includeAll ? "SELECT path FROM photo" : "SELECT path FROM photo WHERE uploaded=1";
            Cursor cursor = db.rawQuery(query, null);

            ArrayList pathList = new ArrayList();
            try {
                while (cursor.moveToNext()) {
                    pathList.add(cursor.getString(0));
                }
            } catch (Throwable e) {
                // On a read error the cursor is closed with the error attached and the error is
                // rethrown; the normal path closes it below.
                kotlin.io.CloseableKt.closeFinally(cursor, e);
                throw e;
            }
            cursor.close();

            OfflineStore store = (OfflineStore) services.container;
            // RouteDataSaver takes month before year, the reverse of this class's constructor, so
            // keep that order when editing the call.
            store.runInTransaction(new RouteDataSaver(services, this.includeAll, payload, this.month, this.year));

            ((SessionSource) services.pendingCounter).refresh();

            // Files are removed only after the transaction has returned, so a failed save leaves
            // every photo file in place.
            Iterator iter = pathList.iterator();
            while (iter.hasNext()) {
                StorageInfo.deleteFile((String) iter.next());
            }

            // Xóa nhật ký đọc số cũ hơn 90 ngày.
            OfflineStore logStore = (OfflineStore) services.loadingView;
            // 90 days is 90 × 24 × 3600 × 1000 = 7,776,000,000 ms, so the cutoff is an
            // epoch-millisecond value.
            long cutoff = System.currentTimeMillis() - 7776000000L;
            SQLiteDatabase logDb = logStore.helper.getWritableDatabase();
            String[] args = new String[]{String.valueOf(cutoff)};
            // Rows whose created_at is below the cutoff are removed, which holds only while
            // created_at is stored in epoch milliseconds.
            logDb.delete("reading_log", "created_at<?", args);

            backups.pruneOldJournals();

            Object logResult;
            try {
                // Log.i returns an int, and that boxed Integer becomes the task's result. The
                // message holds the backup time, the save-and-cleanup time, the route count and
                // the applied-quota count.
                logResult = Integer.valueOf(Log.i("AquaSync", "khoi tao ky: sao_luu=" + backupMs + "ms " + "luu_SQLite+don_dep=" + ((System.nanoTime() - saveStart) / 1000000) + "ms " + "(" + payload.routes.size() + " tuyen, " + payload.tables.appliedQuotas.size() + " dong gia)"));
            } catch (Throwable throwable) {
                // A failure while logging is returned as a failure value instead of being thrown,
                // so the completed save is not reported as an error.
                logResult = kotlin.ResultKt.createFailure(throwable);
            }
            return logResult;
        } catch (Throwable thrown) {
            // Any other failure, checked exceptions included, leaves invokeSuspend unchanged
            // through rethrow.
            throw rethrow(thrown);
        }
    }

    /** Ném lại ngoại lệ mà không cần khai báo nó trong chữ ký phương thức. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so checked exceptions pass without
        // a throws clause. The RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}

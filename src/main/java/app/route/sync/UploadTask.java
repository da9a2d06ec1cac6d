/*
 * Uploads one route. All of the route's customers are read in stt order inside a transaction,
 * collecting each parsed Bill and its idkh and local_rev pair; an empty route stops with
 * ApiException. Photos not yet uploaded whose files still exist get names built from the first
 * bill's year and month, the customer id, a per-customer index and a random four-digit suffix. The
 * bills are written as a JSON array to a cache file and posted as multipart with the photos, and
 * the file is deleted either way. Only after a successful post are the revisions and photos marked
 * through an IdMarkTask of kind 0.
 */
package app.route.sync;

import app.api.ApiClient;
import app.api.PhotoUploadBody;

import app.auth.UserSession;

import app.customer.Bill;
import app.customer.CustomerRevisionRef;

import app.database.OfflineStore;

import errors.ApiException;

import app.photo.PhotoFile;

import app.cache.PhotoRow;

import app.receipt.ReceiptBuilder;

import app.route.RouteListHolder;


import app.net.util.NetUtils;
import app.net.util.RecordJson;

import dt.dws.jalnetec.App;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Đẩy dữ liệu khách hàng và ảnh chụp của tuyến lên server. */
public final class UploadTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    /** Các dịch vụ dùng chung. */
    public final RouteListHolder services;

    /** Mã tuyến (madp) cần upload. */
    public final String routeCode;

    public UploadTask(RouteListHolder services, String routeCode, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.services = services;
        this.routeCode = routeCode;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The result of invokeSuspend is discarded; invoke always returns the unit value.
        UploadTask task = (UploadTask) create(scope, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation completion) {
        return new UploadTask(services, routeCode, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            kotlin.ResultKt.throwOnFailure(result);
            RouteListHolder services = this.services;
            String userID = ((UserSession) services.emptyView).requireUserId();
            OfflineStore customerStore = (OfflineStore) services.loadingView;
            String routeCode = this.routeCode;
            SQLiteDatabase db = customerStore.helper.getWritableDatabase();

            ArrayList bills = new ArrayList();
            ArrayList revisions = new ArrayList();
            // setTransactionSuccessful is reached only after every row has been read;
            // endTransaction in the finally block ends the transaction on both paths.
            db.beginTransaction();
            try {
                // stt order fixes the order of bills in the JSON, and revisions is filled in step,
                // so index i of both lists refers to the same row.
                Cursor cursor = db.rawQuery("SELECT idkh, data, local_rev FROM customer WHERE madp=? ORDER BY stt", new String[]{routeCode});
                try {
                    while (cursor.moveToNext()) {
                        String data = cursor.getString(1);
                        Bill bill = OfflineStore.parseCustomer(data);
                        bills.add(bill);
                        String idkh = cursor.getString(0);
                        long rev = cursor.getLong(2);
                        // The local_rev read here is the one later passed to syncCustomers, so the
                        // recorded revision is the one that was uploaded.
                        revisions.add(new CustomerRevisionRef(idkh, rev));
                    }
                } catch (Throwable e) {
                    kotlin.io.CloseableKt.closeFinally(cursor, e);
                    throw e;
                }
                cursor.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            // Raised before any photo query, file write or network call.
            if (bills.isEmpty()) {
                throw new ApiException("Tuyến chưa có khách hàng nào để upload", null, null, null, 14);
            }

            OfflineStore photoStore = (OfflineStore) services.summaryContainer;
            // Ordering by id makes the per-customer index follow photo insertion order.
            String sql = "SELECT id, idkh, path, uploaded FROM photo WHERE madp=? AND uploaded=0 ORDER BY id";
            ArrayList loadedPhotos = photoStore.queryRows(sql, new String[]{routeCode});

            ArrayList filteredPhotos = new ArrayList();
            Iterator photoIter = loadedPhotos.iterator();
            while (photoIter.hasNext()) {
                PhotoRow photo = (PhotoRow) photoIter.next();
                // Photos whose file is gone are neither sent nor passed to IdMarkTask, so they
                // stay at uploaded=0.
                if (new File(photo.path).exists()) {
                    filteredPhotos.add(photo);
                }
            }

            // The first bill's year and month name every photo; a null value becomes 0 in the
            // name.
            Integer yearValue = ((Bill) kotlin.collections.CollectionsKt.first(bills)).year;
            int year = yearValue != null ? yearValue.intValue() : 0;
            Integer monthValue = ((Bill) kotlin.collections.CollectionsKt.first(bills)).month;
            int month = monthValue != null ? monthValue.intValue() : 0;
            HashMap counterMap = new HashMap();

            ArrayList photoFiles = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(filteredPhotos, 10));
            Iterator photoIt = filteredPhotos.iterator();
            while (photoIt.hasNext()) {
                PhotoRow photoRow = (PhotoRow) photoIt.next();
                String idkh = photoRow.idkh;
                // count is read before the increment, so a customer's first photo gets 0 and its
                // third gets 2.
                Object counterObj = counterMap.getOrDefault(idkh, new Integer(0));
                int count = ((Number) counterObj).intValue();
                counterMap.put(idkh, new Integer(count + 1));

                File file = new File(photoRow.path);
                // Both bounds are inclusive, so the suffix always has four digits.
                kotlin.ranges.IntRange intRange = new kotlin.ranges.IntRange(1000, 9999);
                kotlin.random.Random randomizer = kotlin.random.Random.Default;

                int rand;
                try {
                    rand = kotlin.ranges.RangesKt.random(intRange, randomizer);
                } catch (IllegalArgumentException e) {
                    // An empty range would make random throw IllegalArgumentException; it is
                    // reported as NoSuchElementException instead.
                    throw new NoSuchElementException(e.getMessage());
                }

                // For example, the third photo of customer R with suffix 4821 gets
                // "<year>_<month>_R_2_4821".
                String uploadName = year + "_" + month + "_" + idkh + "_" + count + "_" + rand;
                PhotoFile photoFile = new PhotoFile(file, uploadName);
                photoFiles.add(photoFile);
            }

            ReceiptBuilder api = (ReceiptBuilder) services.listLayout;
            File cacheDir = ((App) api.state).getCacheDir();
            // The file name depends only on the route code; for route R12 it is upload_R12.json in
            // the cache directory.
            String fileName = "upload_" + routeCode + ".json";
            File jsonFile = new File(cacheDir, fileName);

            try {
                FileOutputStream fos = new FileOutputStream(jsonFile);
                OutputStreamWriter osw = new OutputStreamWriter(fos, kotlin.text.Charsets.UTF_8);
                BufferedWriter writer = new BufferedWriter(osw, 8192);
                try {
                    // A comma is written before every bill except the first, so three bills give
                    // [a,b,c] and a single bill gives [a].
                    writer.write("[");

                    int i = 0;
                    Iterator billIt = bills.iterator();
                    while (billIt.hasNext()) {
                        Bill bill = (Bill) billIt.next();
                        int next = i + 1;
                        // i can only go negative after integer overflow, which is reported through
                        // throwIndexOverflow.
                        if (i < 0) {
                            kotlin.collections.CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        if (i > 0) {
                            writer.write(",");
                        }
                        writer.write(NetUtils.customerToJson(bill).toString());
                        i = next;
                    }
                    writer.write("]");
                } catch (Throwable e) {
                    kotlin.io.CloseableKt.closeFinally(writer, e);
                    throw e;
                }
                // Closing flushes the 8192-character buffer, so the file is complete before it is
                // attached to the request.
                writer.close();

                ApiClient apiClient = (ApiClient) api.holder;
                PhotoUploadBody uploadBody = new PhotoUploadBody(userID, routeCode, api, jsonFile, photoFiles);
                // If ensureSuccess throws, the error skips the marking step below, and the
                // customers and photos stay pending for the next upload.
                ApiClient.ensureSuccess(apiClient.postMultipart("/api/tieuthu/v2/upload", kotlin.collections.MapsKt.emptyMap(), uploadBody));
            } finally {
                // The temporary JSON file is deleted whether the post succeeds or throws.
                jsonFile.delete();
            }

            OfflineStore markStore = (OfflineStore) services.container;
            // Kind 0 takes services as owner and the revision list as payload. It syncs those
            // revisions in the customer store and marks the kept photos' ids uploaded in the photo
            // store, in one transaction.
            markStore.runInTransaction(new IdMarkTask(services, revisions, filteredPhotos, 0));
            return kotlin.Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /** Ném lại ngoại lệ mà không cần khai báo nó trong chữ ký phương thức. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type, so checked exceptions pass without a throws clause,
        // and the return type allows throw rethrow(e).
        throw (T) thrown;
    }
}

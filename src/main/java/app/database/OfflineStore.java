/*
 * Keeps the app's offline copy of routes, customer bills, photos, drafts and a reading log in
 * SQLite, using the helper's writable database. Bulk loads (replaceRoutes, replaceCustomers,
 * insertCustomers) and edits each run in one transaction, so an exception part way leaves the
 * earlier rows as they were. A customer edit goes through updateCustomer, which rewrites the row,
 * raises local_rev and appends to reading_log. syncCustomers later clears the upload flag only for
 * rows whose local_rev still matches the uploaded revision. The mode field decides whether
 * queryRows reads photo rows or route rows, and queryRoutes refuses the photo mode.
 */
package app.database;

import app.billing.tasks.ValueConsumer;

import kotlin.Pair;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache.PhotoRow;
import app.customer.Bill;
import app.customer.CustomerRevisionRef;
import app.net.util.NetUtils;
import app.net.util.RecordJson;
import app.route.model.RouteDetail;
import app.model.RouteInfo;
import app.route.RoutePrintEntry;
import app.route.RouteStats;
import textutils.SearchTextNormalizer;
import app.batch.BatchSource;
import java.text.SimpleDateFormat;
import java.util.Locale;
import kotlin.jvm.functions.Function0;

/**
 * SQLite access for routes, customers, photos, drafts and the reading log.
 * Every method that returns rows does so by value; no `Cursor` ever
 * escapes a scope.
 */
public final class OfflineStore {

    /**
     * Set by the caller: 2 makes queryRows build PhotoRow objects and makes queryRoutes throw, and
     * any other value reads route rows.
     */
    public final int mode;
    public final AppDatabaseHelper helper;

    public OfflineStore(AppDatabaseHelper helper, int mode) { this.mode = mode; this.helper = helper; }

    // ---- Routes ----

    /**
     * Full-replace routes from a fresh list. The downloaded flag is preserved
     * across the wipe for routes that were already downloaded.
     */
    public void replaceRoutes(ArrayList<RouteDetail> routes) throws JSONException {
        // The downloaded route codes are read in the same transaction before the delete, because
        // the delete wipes the flag; a route that returns with the same madp keeps downloaded=1,
        // and a new one gets 0.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            Set<String> downloaded = new HashSet<>();
            try (Cursor c = db.rawQuery("SELECT madp FROM route WHERE downloaded=1", null)) {
                while (c.moveToNext()) downloaded.add(c.getString(0));
            }
            // Every existing route is removed, so routes missing from the new list disappear; on
            // any exception endTransaction rolls back and the old rows stay.
            db.delete("route", null, null);
            // sort is the position in the given list, skipped rows included
            for (int sort = 0; sort < routes.size(); sort++) {
                RouteDetail r = routes.get(sort);
                if (r.madp == null) continue;
                // The flag is also written onto the caller's RouteDetail before it becomes JSON,
                // so the json column and the downloaded column agree.
                r.downloaded = downloaded.contains(r.madp);
                ContentValues v = new ContentValues();
                v.put("madp", r.madp);
                JSONObject jo = RecordJson.routeDetailToJson(r);
                v.put("json", jo.toString());
                v.put("downloaded", downloaded.contains(r.madp) ? 1 : 0);
                v.put("sort", sort);
                // The search column joins the normalized code and name with a space; the LIKE
                // clause from buildRouteFilter runs against this text.
                v.put("search", SearchTextNormalizer.normalize(r.madp) + " " + SearchTextNormalizer.normalize(r.name));
                db.insertWithOnConflict("route", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Replaces the cached route print entries. */
    public void replaceRoutePrints(ArrayList<RoutePrintEntry> entries) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // A full replace like replaceRoutes, but no flag carries over from the old rows;
            // entries with a null madp are skipped.
            db.delete("route_print", null, null);
            for (RoutePrintEntry e : entries) {
                if (e.madp == null) continue;
                ContentValues v = new ContentValues();
                v.put("madp", e.madp);
                // A null isIn is stored as 0, the same as false.
                v.put("is_in", Boolean.TRUE.equals(e.isIn) ? 1 : 0);
                db.insertWithOnConflict("route_print", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Counts routes under the same filter buildRouteFilter builds; with downloaded null and an
     * empty search the selection is empty and every route is counted.
     */
    public int countRoutes(Boolean downloaded, String search) {
        // The clause comes back first and its bound arguments second, in the order countRoutes
        // casts them.
        Pair filter = buildRouteFilter(downloaded, search);
        String selection = (String) filter.getFirst();
        String[] selectionArgs = (String[]) filter.getSecond();
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "SELECT COUNT(*) FROM route " + selection;
        try (Cursor c = db.rawQuery(sql, selectionArgs)) {
            // COUNT(*) yields one row, so the 0 fallback matters only if the cursor comes back
            // empty.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * Runs a route query. With mode 2 each row is (id, text, text, flag);
     * otherwise each row is (json, downloaded).
     */
    public ArrayList<?> queryRows(String sql, String[] args) throws IOException, JSONException {
        switch (mode) {
            case 2: {
                SQLiteDatabase db = helper.getWritableDatabase();
                try (Cursor c = db.rawQuery(sql, args)) {
                    ArrayList<PhotoRow> out = new ArrayList<>();
                    while (c.moveToNext()) {
                        // Column 3 equal to 1 becomes true; any other value, including 0, becomes
                        // false.
                        out.add(new PhotoRow(
                                c.getLong(0),
                                c.getString(1),
                                c.getString(2),
                                c.getInt(3) == 1
                        ));
                    }
                    return out;
                }
            }
            default: {
                SQLiteDatabase db = helper.getWritableDatabase();
                try (Cursor c = db.rawQuery(sql, args)) {
                    // The list is sized up front from the cursor's row count.
                    ArrayList<RouteInfo> out = new ArrayList<>(c.getCount());
                    while (c.moveToNext()) {
                        JSONObject jo = new JSONObject(c.getString(0));
                        RouteDetail rd = RecordJson.parseRoute(jo);
                        // The downloaded column overrides any flag in the stored JSON, because
                        // markRouteDownloaded updates only the column and not the JSON.
                        boolean downloaded = c.getInt(1) == 1;
                        rd.downloaded = downloaded;
                        out.add(new RouteInfo(rd, downloaded));
                    }
                    return out;
                }
            }
        }
    }

    /**
     * The routes a route query selects, read as queryRows reads them; the SQL must select (json,
     * downloaded) from route. The photo store (mode 2) holds no routes.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<RouteInfo> queryRoutes(String sql, String[] args) throws IOException, JSONException {
        // Without this check the unchecked cast below would return a list of PhotoRow objects
        // typed as RouteInfo, and the failure would come only when an element is used.
        if (mode == 2) throw new IllegalStateException("queryRoutes on the photo store");
        return (ArrayList<RouteInfo>) queryRows(sql, args);
    }

    /** Builds the WHERE clause and its arguments for the route filters. */
    public static Pair buildRouteFilter(Boolean downloaded, String search) {
        // Clauses are joined with AND; only the search clause binds an argument, so the args array
        // has zero or one element.
        ArrayList<String> clauses = new ArrayList<>();
        ArrayList<String> args = new ArrayList<>();
        if (downloaded != null) {
            // The flag goes into the SQL as a literal 1 or 0 rather than as a bound argument.
            clauses.add("downloaded=" + (downloaded ? 1 : 0));
        }
        // search must not be null; an empty string adds no search clause.
        if (search.length() > 0) {
            clauses.add("search LIKE ? ESCAPE '\\'");
            // Backslash is escaped first so the escapes added for % and _ are not doubled; for
            // example a_b becomes %a\_b% and matches a literal underscore anywhere in the search
            // text.
            args.add("%" + search.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%");
        }
        // With no clauses this is an empty string, so callers can append it directly after the
        // table name.
        String where = clauses.isEmpty() ? "" : "WHERE " + String.join(" AND ", clauses);
        return new Pair(where, args.toArray(new String[0]));
    }

    // ---- Customers (bills) ----

    /**
     * Replace every customer for [maDP] with the given list. Rows without an
     * IDKH are skipped; returns the number of inserted rows.
     */
    public int replaceCustomers(String maDP, BatchSource batch)
            throws JSONException {
        // Rows are deleted by madp and then reinserted, so customers of this route that are absent
        // from the batch are removed; the delete leaves other routes alone.
        SQLiteDatabase db = helper.getWritableDatabase();
        int inserted = 0;
        db.beginTransaction();
        try {
            db.delete("customer", "madp=?", new String[]{maDP});
            for (Bill b : (List<Bill>) batch.items) {
                // A missing or empty customer id is skipped and not counted in the return value.
                if (b.customerId == null || b.customerId.length() == 0) continue;
                ContentValues v = toContentValues(b);
                db.insertWithOnConflict("customer", null, v, SQLiteDatabase.CONFLICT_REPLACE);
                inserted++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return inserted;
    }

    /**
     * Returns null when no row has this idkh; otherwise the Bill is rebuilt from the stored data
     * JSON alone.
     */
    public Bill getCustomer(String idkh) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT data FROM customer WHERE idkh=?", new String[]{idkh})) {
            if (c.moveToFirst()) return parseCustomer(c.getString(0));
        }
        return null;
    }

    /**
     * Updates only the column; a later replaceRoutes keeps this flag because it reads the
     * downloaded rows before wiping the table.
     */
    public void markRouteDownloaded(String maDP) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("downloaded", 1);
        db.update("route", v, "madp=?", new String[]{maDP});
    }

    /**
     * All ids are updated in one transaction, so an exception leaves none of them marked; an empty
     * list commits no change.
     */
    public void markPhotosUploaded(ArrayList<Long> ids) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (long id : ids) {
                db.execSQL("UPDATE photo SET uploaded=1 WHERE id=?", new Object[]{id});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Marks the given customer revisions as synced and clears their upload
     * flag. Rows whose local_rev changed in the meantime are left alone.
     */
    public void syncCustomers(List<CustomerRevisionRef> revisions) throws JSONException {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (CustomerRevisionRef rev : revisions) {
                String raw = null;
                // Matching local_rev as well as idkh skips a customer edited again after this
                // revision was taken, because updateCustomer raised its local_rev; that row keeps
                // need_upload=1 for the next sync.
                try (Cursor c = db.rawQuery("SELECT data FROM customer WHERE idkh=? AND local_rev=?",
                        new String[]{rev.idkh, String.valueOf(rev.localRev)})) {
                    if (c.moveToFirst()) raw = c.getString(0);
                }
                if (raw == null) continue;
                // The data JSON is rewritten with synced true and needUpload false, so a later
                // parseCustomer sees the same state as the columns.
                Bill b = parseCustomer(raw);
                b.synced = true;
                b.needUpload = false;
                ContentValues v = new ContentValues();
                v.put("data", NetUtils.customerToJson(b).toString());
                v.put("need_upload", 0);
                // synced_rev records the revision that was uploaded.
                v.put("synced_rev", rev.localRev);
                db.update("customer", v, "idkh=? AND local_rev=?",
                        new String[]{rev.idkh, String.valueOf(rev.localRev)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- Sync log ----

    public int countNeedUpload(String maDP) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "SELECT COUNT(*) FROM customer WHERE need_upload=1";
        String[] args = null;
        // A null maDP counts pending uploads across all routes.
        if (maDP != null) { sql += " AND madp=?"; args = new String[]{maDP}; }
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * Work that block does through this helper's database commits together; if block throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the work back. The block's
     * return value is discarded.
     */
    public void runInTransaction(Function0 block) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            block.invoke();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void forEachLogSince(long sinceMillis, ValueConsumer sink)
            throws IOException, JSONException {
        SQLiteDatabase db = helper.getWritableDatabase();
        // created_at is compared inclusively against sinceMillis, and rows come back in id order,
        // the order in which updateCustomer appended them.
        try (Cursor c = db.rawQuery(
                "SELECT id, idkh, madp, nam, thang, manv, action, created_at, payload "
                        + "FROM reading_log WHERE created_at>=? ORDER BY id",
                new String[]{String.valueOf(sinceMillis)})) {
            while (c.moveToNext()) {
                JSONObject entry = new JSONObject();
                entry.put("id", c.getLong(0));
                entry.put("idkh", c.getString(1));
                entry.put("madp", c.getString(2));
                entry.put("nam", c.getInt(3));
                entry.put("thang", c.getInt(4));
                entry.put("manv", c.getString(5));
                entry.put("action", c.getString(6));
                entry.put("created_at", c.getLong(7));
                // payload holds the customer JSON written by updateCustomer and is nested as an
                // object under data; text that is not a JSON object throws and stops the walk.
                entry.put("data", new JSONObject(c.getString(8)));
                // The sink runs once per row while the cursor is still open; an exception from it
                // ends the walk and closes the cursor.
                sink.invoke(entry);
            }
        }
    }

    // ---- Drafts ----

    public void saveDraft(String idkh, String json) {
        // updated_at is the wall-clock time of this save; with replace-on-conflict, a row that
        // clashes on a unique key is overwritten instead of the insert failing.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("idkh", idkh);
        v.put("json", json);
        v.put("updated_at", System.currentTimeMillis());
        db.insertWithOnConflict("draft", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---- Customer edits ----

    /**
     * Writes a locally edited customer, bumps its `local_rev` and appends the
     * edit to `reading_log`, all in the same transaction. The `payload` column
     * carries the whole customer JSON.
     */
    public void updateCustomer(String action,
                               String manv,
                               Bill customer)
            throws IOException, JSONException {
        // Every step below rolls back together if any one throws, including the two checks, so no
        // log entry is kept without its customer update.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            String idkh = customer.customerId;
            // Thrown inside the transaction, so the throw ends it with nothing written.
            if (idkh == null) throw new IllegalArgumentException("Thiếu IDKH");
            ContentValues cv = toContentValues(customer);
            // toContentValues has no local_rev column, so this write leaves the revision unchanged
            // and the statement below raises it by exactly one.
            int rows = db.update("customer", cv, "idkh=?", new String[]{idkh});
            // Zero rows means the customer was never stored; this method edits customers but never
            // creates them.
            if (rows == 0) {
                throw new IllegalStateException(
                        "Không tìm thấy khách hàng " + idkh + " trong CSDL");
            }
            // Bump local_rev after a successful write.
            db.execSQL("UPDATE customer SET local_rev = local_rev + 1 WHERE idkh=?",
                    new String[]{idkh});
            ContentValues log = new ContentValues();
            log.put("idkh", idkh);
            log.put("madp", customer.routeCode);
            log.put("nam", customer.year);
            log.put("thang", customer.month);
            log.put("manv", manv);
            log.put("action", action);
            log.put("created_at", System.currentTimeMillis());
            // The payload is the same data JSON just written to the customer row, so
            // forEachLogSince can replay the full record.
            log.put("payload", cv.getAsString("data"));
            db.insertOrThrow("reading_log", null, log);
            // Read back the bumped local_rev; the value itself is not used.
            try (Cursor c = db.rawQuery("SELECT local_rev FROM customer WHERE idkh=?",
                    new String[]{idkh})) {
                c.moveToFirst(); c.getLong(0);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- Per-route stats ----

    public RouteStats getRouteStats(String maDP) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "SELECT madp, COUNT(*),\n"
                + "                SUM(CASE WHEN ttghi='GDH_KH' THEN 1 ELSE 0 END),\n"
                + "                SUM(CASE WHEN ttghi='GDH_BT' AND IFNULL(manv,'')<>'' THEN 1 ELSE 0 END),\n"
                + "                SUM(CASE WHEN need_upload=1 THEN 1 ELSE 0 END)\n"
                + "               FROM customer WHERE madp=? GROUP BY madp";
        try (Cursor c = db.rawQuery(sql, new String[]{maDP})) {
            // With no customer rows for the route there is no group and no row, so
            // RouteStats.EMPTY is returned.
            if (!c.moveToFirst()) return RouteStats.EMPTY;
            int total = c.getInt(1);
            int abnormal = c.getInt(2);
            // Done counts GDH_KH rows plus GDH_BT rows with a staff id; for example 10 customers
            // with 2 GDH_KH and 5 such GDH_BT rows give done 7 and missed 3.
            int done = abnormal + c.getInt(3);
            int missed = total - done;
            int uploadPending = c.getInt(4);
            return new RouteStats(total, abnormal, done, missed, uploadPending);
        }
    }

    /**
     * Restore from a backup: stores the customers of route [maDP] read from the backup file. A
     * customer missing here is inserted; one already here is replaced only when the backed-up
     * record is newer (see isNewer), so newer local data is kept. Records without an IDKH are
     * skipped. Returns the number of customers stored.
     */
    public int insertCustomers(String maDP, BatchSource batch) throws JSONException {
        SQLiteDatabase db = helper.getWritableDatabase();
        int stored = 0;
        db.beginTransaction();
        try {
            for (Object item : batch.items) {
                Bill b = (Bill) item;
                if (b.customerId == null || b.customerId.length() == 0) continue;
                Bill local = null;
                // The local copy is looked up by idkh alone, so a customer stored under another
                // route also counts as present.
                try (Cursor c = db.rawQuery("SELECT data FROM customer WHERE idkh=?", new String[]{b.customerId})) {
                    if (c.moveToFirst()) local = parseCustomer(c.getString(0));
                }
                // Ties go to the local record: isNewer is false for an equal period and reading
                // time, so the backup does not overwrite it.
                if (local != null && !isNewer(b, local)) continue;
                // The row goes through toContentValues, so need_upload follows the backed-up Bill
                // and updated_at is the current time.
                db.insertWithOnConflict("customer", null, toContentValues(b), SQLiteDatabase.CONFLICT_REPLACE);
                stored++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return stored;
    }

    /**
     * Whether [candidate] is newer than [current]: a later period (NAM, THANG), or the same period
     * and a later reading time (NGAYGHI, "dd/MM/yyyy HH:mm" as SaveBill writes it; empty or
     * unreadable counts as not read).
     */
    static boolean isNewer(Bill candidate, Bill current) {
        // The period decides first; only an equal period falls through to the reading time.
        int byPeriod = Integer.compare(periodKey(candidate), periodKey(current));
        if (byPeriod != 0) return byPeriod > 0;
        return readingTime(candidate.recordedAt) > readingTime(current.recordedAt);
    }

    /**
     * Folds year and month into one number: year 7 month 12 gives 712, which sorts below year 8
     * month 1 at 801. A null year or month counts as 0.
     */
    private static int periodKey(Bill b) {
        return (b.year == null ? 0 : b.year) * 100 + (b.month == null ? 0 : b.month);
    }

    private static long readingTime(String recordedAt) {
        if (recordedAt == null || recordedAt.isEmpty()) return 0L;
        try {
            // Building the formatter on each call keeps this static method from sharing
            // SimpleDateFormat state between calls; the time is read in the device's default time
            // zone.
            return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).parse(recordedAt).getTime();
        } catch (java.text.ParseException e) {
            // Unreadable text ranks the same as empty text, below any reading time after the
            // epoch.
            return 0L;
        }
    }

    // ---- Internals ----

    public static Bill parseCustomer(String json) {
        // Used for every stored data column; the Bill comes only from the JSON, not from the other
        // columns.
        JSONObject jo = RecordJson.parseObject(json);
        return RecordJson.parseCustomer(jo);
    }

    public static ContentValues toContentValues(Bill b) throws JSONException {
        ContentValues v = new ContentValues();
        v.put("idkh", b.customerId);
        // A null route code is stored as an empty string, so it never matches a madp=? lookup for
        // a real route.
        v.put("madp", b.routeCode == null ? "" : b.routeCode);
        v.put("stt", b.sortOrder);
        v.put("nam", b.year);
        v.put("thang", b.month);
        JSONObject jo = NetUtils.customerToJson(b);
        v.put("data", jo.toString());
        v.put("ttghi", b.statusCode);
        v.put("manv", b.staffId);
        // Flag for upload only when a staff id is set.
        String sid = b.staffId;
        // For example, needUpload true with an empty staff id stores 0, and needUpload null also
        // stores 0.
        boolean needUpload = (sid != null && sid.length() != 0) && Boolean.TRUE.equals(b.needUpload);
        v.put("need_upload", needUpload ? 1 : 0);
        // Every conversion stamps the current time, so rows written by insertCustomers and
        // updateCustomer are marked as changed at write time.
        v.put("updated_at", System.currentTimeMillis());
        return v;
    }

}

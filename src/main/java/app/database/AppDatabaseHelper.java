package app.database;


import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONObject;

import textutils.SearchTextNormalizer;

/**
 * Mở / tạo cơ sở dữ liệu SQLite dùng chung toàn ứng dụng.
 */
public final class AppDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Volatile so the unlocked first read in getInstance cannot see a helper that another thread
     * has only partly published.
     */
    public static volatile AppDatabaseHelper instance;
    /**
     * Guards creation of instance and is only entered while instance is still null.
     */
    public static final Object lock = new Object();

    // Bật WAL + yêu cầu SYNCHRONOUS=FULL, rồi đọc lại giá trị thật để xác nhận
    @Override
    public final void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.enableWriteAheadLogging();

        queryFirstString(db, "PRAGMA synchronous=FULL");
        String sync = queryFirstString(db, "PRAGMA synchronous"); // 2 = FULL
        String wal = queryFirstString(db, "PRAGMA journal_mode");
        Log.i("AppDB", "journal_mode=" + wal + " synchronous=" + sync + " (2=FULL)");
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // New installs get route with its search column already present, so this schema must stay
        // in step with what onUpgrade produces from version 1.
        String kvTable = "CREATE TABLE kv(\n                k TEXT PRIMARY KEY,\n                v TEXT\n            )",
                routeTable = "CREATE TABLE route(\n                madp TEXT PRIMARY KEY,\n                json TEXT NOT NULL,\n                downloaded INTEGER NOT NULL DEFAULT 0,\n                sort INTEGER NOT NULL DEFAULT 0,\n                search TEXT NOT NULL DEFAULT ''\n            )",
                routePrintTable = "CREATE TABLE route_print(\n                madp TEXT PRIMARY KEY,\n                is_in INTEGER NOT NULL DEFAULT 0\n            )",
                refTable = "CREATE TABLE ref(\n                name TEXT PRIMARY KEY,\n                json TEXT NOT NULL\n            )",
                customerTable = "CREATE TABLE customer(\n                idkh TEXT PRIMARY KEY,\n                madp TEXT NOT NULL,\n                stt INTEGER,\n                nam INTEGER,\n                thang INTEGER,\n                data TEXT NOT NULL,\n                ttghi TEXT,\n                manv TEXT,\n                need_upload INTEGER NOT NULL DEFAULT 0,\n                local_rev INTEGER NOT NULL DEFAULT 0,\n                synced_rev INTEGER NOT NULL DEFAULT 0,\n                updated_at INTEGER NOT NULL DEFAULT 0\n            )",
                readingLogTable = "CREATE TABLE reading_log(\n                id INTEGER PRIMARY KEY AUTOINCREMENT,\n                idkh TEXT NOT NULL,\n                madp TEXT,\n                nam INTEGER,\n                thang INTEGER,\n                manv TEXT,\n                action TEXT NOT NULL,\n                created_at INTEGER NOT NULL,\n                payload TEXT NOT NULL\n            )",
                photoTable = "CREATE TABLE photo(\n                id INTEGER PRIMARY KEY AUTOINCREMENT,\n                idkh TEXT NOT NULL,\n                madp TEXT,\n                nam INTEGER,\n                thang INTEGER,\n                path TEXT NOT NULL,\n                created_at INTEGER NOT NULL,\n                uploaded INTEGER NOT NULL DEFAULT 0\n            )";
        db.execSQL(kvTable);//... khoa-gia_tri
        db.execSQL(routeTable);
        // Lets a query filter on downloaded and order by sort through one index.
        db.execSQL("CREATE INDEX ix_route_dl ON route(downloaded, sort)");
        db.execSQL(routePrintTable);
        db.execSQL(refTable);
        db.execSQL(customerTable);
        db.execSQL("CREATE INDEX ix_customer_route ON customer(madp, stt)");
        db.execSQL("CREATE INDEX ix_customer_upload ON customer(madp, need_upload)");
        db.execSQL(readingLogTable);
        db.execSQL("CREATE INDEX ix_log_kh ON reading_log(idkh, id)");
        db.execSQL(photoTable);//... luu filePath photo theo idkh
        db.execSQL("CREATE INDEX ix_photo_kh ON photo(idkh)");
        // One JSON row per idkh; the primary key keeps at most one draft per customer.
        db.execSQL("CREATE TABLE draft(\n                idkh TEXT PRIMARY KEY,\n                json TEXT NOT NULL,\n                updated_at INTEGER NOT NULL\n            )");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The only migration step; a database already at version 2 skips it. Existing rows get ''
        // from the column default until the backfill below overwrites them.
        if (oldVersion < 2) {
            // v2: cot "search" + index
            db.execSQL("ALTER TABLE route ADD COLUMN search TEXT NOT NULL DEFAULT ''");
            // IF NOT EXISTS keeps the step from failing when the index is already there.
            db.execSQL("CREATE INDEX IF NOT EXISTS ix_route_dl ON route(downloaded, sort)");
            // Backfill cot search tu json cu; dong json hong thi bo qua
            try (Cursor cur = db.rawQuery("SELECT madp, json FROM route", null)) {
                // Rows whose json fails to parse keep search as ''. For json
                // {"MADP":"A1","TENDP":"Khu B"} search becomes normalize("A1") + " " +
                // normalize("Khu B"); a missing key gives optString's "" before normalizing.
                while (cur.moveToNext()) {
                    JSONObject route;
                    try {
                        route = new JSONObject(cur.getString(1));
                    } catch (Throwable e) {
                        route = null;
                    }
                    if (route == null) continue;
                    // The row is updated while the read cursor is still open. The key comes from
                    // the madp column, not from the MADP field inside the json.
                    db.execSQL("UPDATE route SET search=? WHERE madp=?",
                            new String[]{SearchTextNormalizer.normalize(route.optString("MADP"))
                                    + " " + SearchTextNormalizer.normalize(route.optString("TENDP")),
                                    cur.getString(0)});
                }
            }
        }
    }

    public AppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory  factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * The one helper of the process, over "jalnetec.db" at schema version 2 (onUpgrade adds the v2
     * search column). Built from the application context on first use.
     */
    public static AppDatabaseHelper getInstance(Context context) {
        // A local copy keeps the common path to a single volatile read.
        AppDatabaseHelper helper = instance;
        if (helper == null) {
            synchronized (lock) {
                helper = instance;
                if (helper == null) {
                    // The application context is held so the helper outlives any Activity; on
                    // later calls the context argument is ignored.
                    helper = new AppDatabaseHelper(context.getApplicationContext(), "jalnetec.db", null, 2);
                    instance = helper;
                }
            }
        }
        return helper;
    }

    public static String queryFirstString(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            // Only the first column of the first row is read; a query that returns no rows yields
            // null.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

}

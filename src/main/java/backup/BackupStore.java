package backup;

import app.database.AppDataStore;
import app.database.OfflineStore;

import kotlin.text.MatchResult;

import app.billing.tasks.ValueConsumer;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.text.Regex;
import kotlin.jvm.internal.Intrinsics;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import dt.dws.jalnetec.App;

import kotlin.text.Charsets;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

import kotlin.Result.Failure;

import app.session.SessionSource;

import app.customer.Bill;

import app.model.RouteInfo;

import bill.receipt.BillingPeriod;

import app.net.util.NetUtils;
import app.net.util.RecordJson;

import kotlin.ResultKt;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * Journal writes, pruning and backups all synchronize on lock, so they never interleave with each
 * other.
 */
public final class BackupStore {
    /**
     * Matches six digits and an underscore at the very start of a name. For example,
     * "202405_nv1.jsonl" yields 202405, the same yyyyMM form appendJournal writes.
     */
    public static final Regex monthPrefixPattern = new Regex("^(\\d{6})_");
    public final App app;
    public final OfflineStore dbHelper;
    public final Object lock;
    public final AppDataStore periodStore;
    public final OfflineStore routeStore;
    public final SessionSource userSession;
    public int saveCount;

    public BackupStore(App app, OfflineStore dbHelper, OfflineStore routeStore, AppDataStore periodStore, SessionSource userSession) {
        this.app = app;
        this.dbHelper = dbHelper;
        this.routeStore = routeStore;
        this.periodStore = periodStore;
        this.userSession = userSession;
        this.lock = new Object();
    }

    /**
     * Returns null when the name has no such prefix or the digits do not parse.
     */
    public static Integer parseFileMonth(File file) {
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        Regex formatConstants = monthPrefixPattern;
        formatConstants.getClass();
        Matcher matcher = formatConstants.toPattern().matcher(name);
        Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
        MatchResult match = !matcher.find(0) ? null : formatConstants.find(name, 0);
        if (match != null) {
            java.util.List matchGroups = match.getGroupValues();
            Intrinsics.checkNotNull(matchGroups);
            String digits = (String) matchGroups.get(1);
            if (digits != null) {
                return StringsKt.toIntOrNull(digits);
            }
        }
        return null;
    }

    public static int monthKey(Calendar calendar) {
        // Fields 2 and 1 are Calendar.MONTH (zero-based) and Calendar.YEAR. Month index 4 of 2024
        // gives 202400 + 5 = 202405, so month keys compare correctly as plain integers.
        return (calendar.get(2) + 1) + (calendar.get(1) * 100);
    }

    public static String sanitizeFileName(String str) {
        // Every character except ASCII letters, digits, "_" and "-" becomes "_", so "nv.01/a"
        // becomes "nv_01_a" and cannot add dots or path separators to a file name.
        Pattern compile = Pattern.compile("[^A-Za-z0-9_-]");
        Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
        Intrinsics.checkNotNullParameter(str, "input");
        String replaceAll = compile.matcher(str).replaceAll("_");
        Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
        return replaceAll;
    }

    /** {@link #sanitizeFileName} under the name the support upload (BackupZipTask) uses. */
    public static String sanitize(String str) {
        return sanitizeFileName(str);
    }

    /** {@link #monthKey} under the name the support upload (BackupZipTask) uses. */
    public static int periodKey(Calendar calendar) {
        return monthKey(calendar);
    }

    /** {@link #parseFileMonth} under the name the support upload (BackupZipTask) uses. */
    public static Integer periodKeyOf(File file) {
        return parseFileMonth(file);
    }

    /** {@link #appDataDir} under the name the support upload (BackupZipTask) uses. */
    public final File rootDir() {
        return appDataDir();
    }

    /**
     * Uses the first non-null external media dir, then the external files dir, then internal
     * storage. An exception from getExternalMediaDirs only moves on to the next choice. The mkdirs
     * result is not checked.
     */
    public final File appDataDir() {
        int i;
        Object result;
        File file;
        App context = this.app;
        try {
            File[] externalMediaDirs = context.getExternalMediaDirs();
            Intrinsics.checkNotNullExpressionValue(externalMediaDirs, "getExternalMediaDirs(...)");
            i = 0;
            while (true) {
                if (i >= externalMediaDirs.length) {
                    file = null;
                    break;
                } else {
                    if ((file = externalMediaDirs[i]) != null) {
                        break;
                    }
                    i++;
                }
            }
            result = file;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        if (result instanceof Failure) {
            result = null;
        }
        File baseDir = (File) result;
        if (baseDir == null) {
            baseDir = context.getExternalFilesDir(null);
            if (baseDir == null) {
                baseDir = context.getFilesDir();
            }
        }
        File dataDir = new File(baseDir, "WATERCO_GhiChiSo");
        dataDir.mkdirs();
        return dataDir;
    }

    public final OutputStream openBackupOutput(String relativeDir, String fileName) throws FileNotFoundException {
        Object result;
        // On API 29 and later the file is created through MediaStore under Download/<relativeDir>.
        // A null row or stream throws IllegalStateException. Older versions write to public
        // Downloads directly.
        if (Build.VERSION.SDK_INT >= 29) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", fileName);
            contentValues.put("mime_type", "application/zip");
            contentValues.put("relative_path", ((Object) Environment.DIRECTORY_DOWNLOADS) + "/" + relativeDir);
            App app = this.app;
            Uri insert = app.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            if (insert == null) {
                throw new IllegalStateException("Không tạo được file backup");
            }
            OutputStream openOutputStream = app.getContentResolver().openOutputStream(insert);
            if (openOutputStream == null) {
                throw new IllegalStateException("Không mở được file backup");
            }
            return openOutputStream;
        }
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), relativeDir);
            file.mkdirs();
            result = new FileOutputStream(new File(file, fileName));
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        if (result instanceof Failure) {
            result = null;
        }
        FileOutputStream fileOutputStream = (FileOutputStream) result;
        if (fileOutputStream != null) {
            return fileOutputStream;
        }
        // Public Downloads is not writable: fall back to the app's own data directory.
        File fallbackDir = new File(appDataDir(), StringsKt.removePrefix(relativeDir, "WATERCO_GhiChiSo/"));
        // The prefix is stripped because appDataDir already ends in WATERCO_GhiChiSo, so
        // "WATERCO_GhiChiSo/backups/<day>" lands in appDataDir/backups/<day>.
        fallbackDir.mkdirs();
        return new FileOutputStream(new File(fallbackDir, fileName));
    }

    // Deletes journals older than three months; files without a month prefix are judged by modification time.
    public final void pruneOldJournals() {
        try {
            synchronized (this.lock) {
                Calendar calendar = Calendar.getInstance();
                // The cutoff is three months back. Run in month 5 it is month 2, so prefixed files
                // for months 2 to 5 are kept.
                calendar.add(2, -3);
                int cutoffMonth = monthKey(calendar);
                // This is 124 days: 124 * 86,400,000 = 10,713,600,000 ms. The /1000*1000 leaves
                // the value unchanged.
                long cutoffTime = System.currentTimeMillis() - ((((((4L * 31) * 24) * 3600) * 1000) / 1000) * 1000);
                File file = new File(appDataDir(), "journal");
                file.mkdirs();
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    for (File journalFile : listFiles) {
                        Intrinsics.checkNotNull(journalFile);
                        Integer fileMonth = parseFileMonth(journalFile);
                        // A failed delete is ignored. Any exception stops the whole pass and is
                        // only logged.
                        if (fileMonth != null ? fileMonth.intValue() < cutoffMonth : journalFile.lastModified() < cutoffTime) {
                            journalFile.delete();
                        }
                    }
                }
            }
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
    }

    /**
     * Streams a single backup.json entry piece by piece rather than building the document in
     * memory. Customer data strings are copied verbatim, so each must already be valid JSON.
     */
    public final void writeBackupZip(OutputStream outputStream) {
        try {
            OfflineStore store = this.dbHelper;
            // An already-buffered stream is reused so writes are not buffered twice.
            ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream instanceof BufferedOutputStream ? (BufferedOutputStream) outputStream : new BufferedOutputStream(outputStream, 8192));
            try {
                zipOutputStream.putNextEntry(new ZipEntry("backup.json"));
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(zipOutputStream, Charsets.UTF_8);
                outputStreamWriter.write("{\"version\":1,");
                outputStreamWriter.write("\"created\":" + JSONObject.quote(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())) + ",");
                outputStreamWriter.write("\"manv\":" + JSONObject.quote((String) this.userSession.getManv()) + ",");
                BillingPeriod loadPeriod = this.periodStore.loadPeriod();
                // A missing period is written as JSON null, not as an omitted key.
                outputStreamWriter.write("\"period\":" + (loadPeriod == null ? "null" : "{\"month\":" + loadPeriod.month + ",\"year\":" + loadPeriod.year + "}") + ",");
                outputStreamWriter.write("\"device\":" + NetUtils.deviceInfo(this.app) + ",");
                outputStreamWriter.write("\"routes\":[");
                ArrayList routes = this.routeStore.queryRoutes("SELECT json, downloaded FROM route ORDER BY sort", null);
                int i = 0;
                for (Object route : routes) {
                    int next = i + 1;
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    RouteInfo routeInfo = (RouteInfo) route;
                    // A comma goes before every element but the first, keeping the array valid
                    // when it is empty or has one element.
                    if (i > 0) {
                        outputStreamWriter.write(",");
                    }
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("route", RecordJson.routeDetailToJson(routeInfo.detail));
                    jSONObject.put("downloaded", routeInfo.downloaded);
                    outputStreamWriter.write(jSONObject.toString());
                    i = next;
                }
                outputStreamWriter.write("],\"customers\":[");
                BooleanRef first = new BooleanRef();
                first.element = true;
                Cursor cursor = store.helper.getWritableDatabase().rawQuery("SELECT data FROM customer ORDER BY madp, stt", null);
                try {
                    while (cursor.moveToNext()) {
                        String string = cursor.getString(0);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        if (!first.element) {
                            outputStreamWriter.write(",");
                        }
                        first.element = false;
                        outputStreamWriter.write(string);
                    }
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(cursor, th);
                    }
                }
                cursor.close();
                outputStreamWriter.write("],\"logs\":[");
                first.element = true;
                // Logs from the last 120 days.
                store.forEachLogSince(System.currentTimeMillis() - 10368000000L, new ValueConsumer(first, outputStreamWriter, 2));
                outputStreamWriter.write("]}");
                // The writer buffers its own characters, so it must flush before closeEntry or the
                // end of the JSON is lost.
                outputStreamWriter.flush();
                zipOutputStream.closeEntry();
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(zipOutputStream, th);
                }
            }
            // Closing the zip also closes the stream passed in.
            zipOutputStream.close();
        } catch (Throwable undeclared) {
            // Checked exceptions propagate unchanged without a throws clause.
            throw rethrow(undeclared);
        }
    }

    public final void writeReadme() {
        try {
            File file = new File(appDataDir(), "README.txt");
            // An existing README is never overwritten. Write failures are only logged.
            if (file.exists()) {
                return;
            }
            Charset charset = Charsets.UTF_8;
            Intrinsics.checkNotNullParameter(charset, "charset");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write("WATERCO - PHAN MEM GHI CHI SO NUOC\n===================================\nThu muc nay chua du lieu du phong cua ung dung. KHONG XOA khi chua upload.\n\n- journal/*.jsonl : nhat ky tung lan ghi chi so / in (moi dong 1 khach hang).\n- photos/         : anh su co da chup.\n- Download/WATERCO_GhiChiSo/backups/<ngay>/*.zip : ban sao luu day du\n  (tu dong tao moi 20 lan ghi va truoc khi khoi tao ky / doi tai khoan /\n  tai lai tuyen). Dung chuc nang \"Khoi phuc du lieu\" trong Cai dat de nap lai.".getBytes(charset));
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(fileOutputStream, th);
                }
            }
            fileOutputStream.close();
        } catch (Throwable th2) {
            ResultKt.createFailure(th2);
        }
    }

    /**
     * Appends one JSON line to journal/<yyyyMM>_<manv>.jsonl. A null year or month gives prefix
     * 000000, which the next prune deletes because 0 is below any cutoff.
     */
    public final void appendJournal(String action, String manv, Bill bill) {
        try {
            synchronized (this.lock) {
                Locale locale = Locale.US;
                Object[] dateParts = new Object[2];
                Integer year = bill.year;
                dateParts[0] = Integer.valueOf(year != null ? year.intValue() : 0);
                Integer month = bill.month;
                dateParts[1] = Integer.valueOf(month != null ? month.intValue() : 0);
                String monthPrefix = String.format(locale, "%04d%02d", Arrays.copyOf(dateParts, 2));
                File journalDir = new File(appDataDir(), "journal");
                journalDir.mkdirs();
                File file = new File(journalDir, ((Object) monthPrefix) + "_" + sanitizeFileName(manv) + ".jsonl");
                JSONObject entry = new JSONObject();
                entry.put("t", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale).format(new Date()));
                entry.put("action", action);
                entry.put("manv", manv);
                entry.put("data", NetUtils.customerToJson(bill));
                String line = entry.toString();
                Intrinsics.checkNotNullExpressionValue(line, "toString(...)");
                FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                try {
                    byte[] bytes = (line + "\n").getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                    fileOutputStream.write(bytes);
                    // The sync forces the line to storage before returning, so a crash right
                    // afterward keeps it.
                    fileOutputStream.getFD().sync();
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(fileOutputStream, th);
                    }
                }
                fileOutputStream.close();
            }
        } catch (Throwable th2) {
            // Failures are logged, never thrown, so callers cannot tell whether the line was
            // written.
            ResultKt.createFailure(th2);
        }
    }

    public final String createBackup(String reason) {
        try {
            Intrinsics.checkNotNullParameter(reason, "reason");
            String result;
            synchronized (this.lock) {
                Date date = new Date();
                Locale locale = Locale.US;
                String dayDir = new SimpleDateFormat("yyyy-MM-dd", locale).format(date);
                String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", locale).format(date);
                BillingPeriod loadPeriod = this.periodStore.loadPeriod();
                String periodTag = loadPeriod != null ? String.format(locale, "ky%02d%04d", Arrays.copyOf(new Object[]{Integer.valueOf(loadPeriod.month), Integer.valueOf(loadPeriod.year)}, 2)) : "ky";
                // Produces, for example,
                // backup_full_<yyyyMMdd_HHmmss>_<manv>_ky052024_<reason>.zip; without a period the
                // tag is just "ky".
                String fileName = "backup_full_" + timestamp + "_" + sanitizeFileName((String) this.userSession.getManv()) + "_" + periodTag + "_" + reason + ".zip";
                String str = "WATERCO_GhiChiSo/backups/" + dayDir;
                OutputStream openBackupOutput = openBackupOutput(str, fileName);
                try {
                    writeBackupZip(openBackupOutput);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(openBackupOutput, th);
                    }
                }
                openBackupOutput.close();
                writeReadme();
                // The returned text always names the Download location, whichever output path was
                // used.
                result = "Download/" + str + '/' + fileName;
            }
            return result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

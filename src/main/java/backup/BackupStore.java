/*
 * Keeps local copies of the billing data in three ways. appendJournal adds one JSON line per saved
 * bill to a per-month, per-user journal file. createBackup streams routes, customers and recent
 * logs into a zip under Downloads. pruneOldJournals removes journals that fall outside a
 * three-month window. These three methods synchronize on the shared lock, and every path is built
 * from appDataDir, which falls back from external media storage to app-specific storage. Failures
 * in journaling, pruning and the readme are swallowed, while failures in writing a backup
 * propagate to the caller.
 */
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

public final class BackupStore {
    /**
     * Matches six digits followed by an underscore at the start of a name, which is the yyyyMM
     * prefix appendJournal gives journal files; group 1 holds the digits.
     */
    public static final Regex monthPrefixPattern = new Regex("^(\\d{6})_");
    public final App app;
    /**
     * Supplies customer rows and the log stream for the backup; its helper's database is queried
     * directly in writeBackupZip.
     */
    public final OfflineStore customerStore;
    /**
     * Held by appendJournal, pruneOldJournals and createBackup, so a journal write, a prune and a
     * backup never run at the same time on this instance.
     */
    public final Object lock;
    public final AppDataStore periodStore;
    public final OfflineStore routeStore;
    public final SessionSource userSession;
    public int saveCount;

    public BackupStore(App app, OfflineStore customerStore, OfflineStore routeStore, AppDataStore periodStore, SessionSource userSession) {
        this.app = app;
        this.customerStore = customerStore;
        this.routeStore = routeStore;
        this.periodStore = periodStore;
        this.userSession = userSession;
        this.lock = new Object();
    }

    /**
     * Returns the yyyyMM prefix of a file name as a number, for example 202405 for
     * "202405_nv1.jsonl", or null when the name has no such prefix. The result compares directly
     * with monthKey values.
     */
    public static Integer parseFileMonth(File file) {
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        Regex pattern = monthPrefixPattern;
        pattern.getClass();
        Matcher matcher = pattern.toPattern().matcher(name);
        Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
        MatchResult match = !matcher.find(0) ? null : pattern.find(name, 0);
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
        // Calendar.MONTH is zero-based: month index 4 of 2024 gives 202400 + 5 = 202405, so month
        // keys compare correctly as plain integers.
        return (calendar.get(Calendar.MONTH) + 1) + (calendar.get(Calendar.YEAR) * 100);
    }

    /**
     * Replaces each character outside ASCII letters, digits, underscore and hyphen with one
     * underscore, so "a.b c/d" becomes "a_b_c_d" and a user id cannot add a path separator to a
     * file name. The length is unchanged, and empty input stays empty.
     */
    public static String sanitizeFileName(String name) {
        Pattern pattern = Pattern.compile("[^A-Za-z0-9_-]");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        Intrinsics.checkNotNullParameter(name, "input");
        String sanitized = pattern.matcher(name).replaceAll("_");
        Intrinsics.checkNotNullExpressionValue(sanitized, "replaceAll(...)");
        return sanitized;
    }

    /**
     * Picks the base folder: the first non-null entry of getExternalMediaDirs, then
     * getExternalFilesDir(null), then internal getFilesDir. An exception from the media-dir lookup
     * counts as no entry. The fixed subfolder is created on every call, so callers can write into
     * it straight away.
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
        // A caught failure becomes null so that the fallback chain below runs instead of the
        // exception escaping.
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

    /**
     * On API 29 and later, inserts a zip entry into the MediaStore Downloads collection at
     * Downloads/relativeDir and opens its stream; a null Uri or a null stream throws
     * IllegalStateException. Older versions write into the public Downloads folder and, if opening
     * that stream throws, retry under appDataDir. The caller owns the returned stream and must
     * close it.
     */
    public final OutputStream openBackupOutput(String relativeDir, String fileName) throws FileNotFoundException {
        Object result;
        if (Build.VERSION.SDK_INT >= 29) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", fileName);
            contentValues.put("mime_type", "application/zip");
            contentValues.put("relative_path", Environment.DIRECTORY_DOWNLOADS + "/" + relativeDir);
            App app = this.app;
            Uri uri = app.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            if (uri == null) {
                throw new IllegalStateException("Không tạo được file backup");
            }
            OutputStream output = app.getContentResolver().openOutputStream(uri);
            if (output == null) {
                throw new IllegalStateException("Không mở được file backup");
            }
            return output;
        }
        try {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), relativeDir);
            dir.mkdirs();
            result = new FileOutputStream(new File(dir, fileName));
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
        fallbackDir.mkdirs();
        return new FileOutputStream(new File(fallbackDir, fileName));
    }

    // Deletes journals older than three months; files without a month prefix are judged by modification time.
    public final void pruneOldJournals() {
        try {
            synchronized (this.lock) {
                Calendar calendar = Calendar.getInstance();
                // Example: in May 2024, going back three months gives February 2024, which is key
                // 202402. A journal prefixed 202401 is deleted, while one prefixed 202402 is kept.
                calendar.add(Calendar.MONTH, -3);
                int cutoffMonth = monthKey(calendar);
                // This is 124 days: 124 * 86,400,000 = 10,713,600,000 ms.
                long cutoffTime = System.currentTimeMillis() - 4L * 31 * 24 * 3600 * 1000;
                File journalDir = new File(appDataDir(), "journal");
                journalDir.mkdirs();
                // listFiles returns null when the path is not a readable directory, and then
                // nothing is pruned.
                File[] journalFiles = journalDir.listFiles();
                if (journalFiles != null) {
                    for (File journalFile : journalFiles) {
                        Intrinsics.checkNotNull(journalFile);
                        Integer fileMonth = parseFileMonth(journalFile);
                        // A month taken from the name wins when present. Without one, the file's
                        // modification time is compared against the 124-day cutoff.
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
     * Writes a single backup.json entry into a zip wrapped around outputStream. The JSON is
     * written piece by piece rather than built in memory: header fields first, then the routes,
     * customers and logs arrays. Customer rows are copied verbatim from the data column, so each
     * row must already be valid JSON. Closing the zip also closes outputStream. The method does
     * not take the lock itself; createBackup calls it while holding it.
     */
    public final void writeBackupZip(OutputStream outputStream) {
        try {
            OfflineStore store = this.customerStore;
            // Reuses the stream when it is already buffered and otherwise adds an 8192-byte
            // buffer.
            ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream instanceof BufferedOutputStream ? (BufferedOutputStream) outputStream : new BufferedOutputStream(outputStream, 8192));
            try {
                zipOutputStream.putNextEntry(new ZipEntry("backup.json"));
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(zipOutputStream, Charsets.UTF_8);
                outputStreamWriter.write("{\"version\":1,");
                outputStreamWriter.write("\"created\":" + JSONObject.quote(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())) + ",");
                outputStreamWriter.write("\"manv\":" + JSONObject.quote(this.userSession.getManv()) + ",");
                BillingPeriod period = this.periodStore.loadPeriod();
                // Written as null when no period is stored, otherwise as an object such as
                // {"month":5,"year":2024}.
                outputStreamWriter.write("\"period\":" + (period == null ? "null" : "{\"month\":" + period.month + ",\"year\":" + period.year + "}") + ",");
                outputStreamWriter.write("\"device\":" + NetUtils.deviceInfo(this.app) + ",");
                outputStreamWriter.write("\"routes\":[");
                // Routes are emitted in sort order, each as a {route, downloaded} object built
                // through RecordJson.
                ArrayList routes = this.routeStore.queryRoutes("SELECT json, downloaded FROM route ORDER BY sort", null);
                int i = 0;
                for (Object route : routes) {
                    int next = i + 1;
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    RouteInfo routeInfo = (RouteInfo) route;
                    // A comma goes before every element except the first, so three routes produce
                    // r0,r1,r2 and an empty table produces [].
                    if (i > 0) {
                        outputStreamWriter.write(",");
                    }
                    JSONObject entry = new JSONObject();
                    entry.put("route", RecordJson.routeDetailToJson(routeInfo.detail));
                    entry.put("downloaded", routeInfo.downloaded);
                    outputStreamWriter.write(entry.toString());
                    i = next;
                }
                outputStreamWriter.write("],\"customers\":[");
                // A mutable holder, so the same first-element flag can be handed to the log
                // consumer together with the writer after being reset for the logs array.
                BooleanRef first = new BooleanRef();
                first.element = true;
                // Rows are ordered by madp, then by stt.
                Cursor cursor = store.helper.getWritableDatabase().rawQuery("SELECT data FROM customer ORDER BY madp, stt", null);
                try {
                    while (cursor.moveToNext()) {
                        String data = cursor.getString(0);
                        Intrinsics.checkNotNullExpressionValue(data, "getString(...)");
                        if (!first.element) {
                            outputStreamWriter.write(",");
                        }
                        first.element = false;
                        outputStreamWriter.write(data);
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
                // Pushes the writer's buffered characters into the zip entry before closeEntry;
                // without this flush, the tail of the JSON could be missing from the entry.
                outputStreamWriter.flush();
                zipOutputStream.closeEntry();
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(zipOutputStream, th);
                }
            }
            // Finishes the zip's trailing directory and closes the wrapped stream as well.
            zipOutputStream.close();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Writes the fixed UTF-8 readme into the data folder only when it is missing; an existing file
     * is never rewritten. Any failure is swallowed, so the readme never makes a backup fail.
     */
    public final void writeReadme() {
        try {
            File file = new File(appDataDir(), "README.txt");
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
        } catch (Throwable failure) {
            ResultKt.createFailure(failure);
        }
    }

    /**
     * Appends the line {t, action, manv, data} to journal/yyyyMM_<sanitized manv>.jsonl, with the
     * month taken from the bill. Year 2024, month 5 and manv "nv 1" give 202405_nv_1.jsonl. A null
     * year or month becomes 0, so a fully undated bill lands in 000000_..., which the next prune
     * deletes because 0 is below any cutoff.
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
                File file = new File(journalDir, monthPrefix + "_" + sanitizeFileName(manv) + ".jsonl");
                JSONObject entry = new JSONObject();
                entry.put("t", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale).format(new Date()));
                entry.put("action", action);
                entry.put("manv", manv);
                entry.put("data", NetUtils.customerToJson(bill));
                String line = entry.toString();
                Intrinsics.checkNotNullExpressionValue(line, "toString(...)");
                // Opens in append mode, so earlier lines are kept. The sync forces the new line to
                // storage before close, so it survives a crash right after this call.
                FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                try {
                    byte[] bytes = (line + "\n").getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                    fileOutputStream.write(bytes);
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
        } catch (Throwable failure) {
            ResultKt.createFailure(failure);
        }
    }

    /**
     * Writes a full backup named backup_full_<yyyyMMdd_HHmmss>_<manv>_<period tag>_<reason>.zip
     * into backups/<yyyy-MM-dd>, then writes the readme, and returns the path relative to storage.
     * The returned path is the same even when the pre-29 fallback stored the file under
     * appDataDir. reason is inserted into the name as given.
     */
    public final String createBackup(String reason) {
        try {
            Intrinsics.checkNotNullParameter(reason, "reason");
            String result;
            synchronized (this.lock) {
                Date date = new Date();
                Locale locale = Locale.US;
                String dayDir = new SimpleDateFormat("yyyy-MM-dd", locale).format(date);
                String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", locale).format(date);
                BillingPeriod period = this.periodStore.loadPeriod();
                // A May 2024 period gives "ky052024"; with no stored period the tag is just "ky".
                String periodTag = period != null ? String.format(locale, "ky%02d%04d", Arrays.copyOf(new Object[]{Integer.valueOf(period.month), Integer.valueOf(period.year)}, 2)) : "ky";
                String fileName = "backup_full_" + timestamp + "_" + sanitizeFileName(this.userSession.getManv()) + "_" + periodTag + "_" + reason + ".zip";
                String relativeDir = "WATERCO_GhiChiSo/backups/" + dayDir;
                OutputStream output = openBackupOutput(relativeDir, fileName);
                try {
                    writeBackupZip(output);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(output, th);
                    }
                }
                output.close();
                writeReadme();
                // Example result: Download/<data
                // folder>/backups/2024-05-03/backup_full_20240503_101500_nv1_ky052024_auto.zip.
                result = "Download/" + relativeDir + '/' + fileName;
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

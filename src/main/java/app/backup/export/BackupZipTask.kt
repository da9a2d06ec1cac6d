/*
 * Packs a backup zip in the app cache and then uploads it. run() gets the session, backup store
 * and API builder by casting the coordinator's slots, so a slot holding another type throws a
 * ClassCastException. It checkpoints the WAL, writes the database, its WAL file and the matching
 * journals, and closes the zip before posting it. The file is returned only after ensureSuccess
 * returns.
 */
package app.backup.export

import android.os.Build
import app.api.ApiClient
import app.api.FileUploadBody
import app.auth.UserSession
import app.receipt.ReceiptBuilder
import app.database.AppDatabaseHelper
import app.dialog.MultiViewBinding
import backup.BackupStore
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.coroutineScope

/**
 * Builds the backup zip in the cache directory (the database, its WAL file and the user's
 * journals of the current, previous and selected periods), uploads it to
 * `/api/tieuthu/v2/uploadfilebackup` and returns the zip file.
 */
class BackupZipTask(private val coordinator: MultiViewBinding) {
    suspend fun run(): File = coroutineScope {
        val userId = (coordinator.secondary as UserSession).userId
        val store = coordinator.tertiary as BackupStore
        val app = store.app
        // Minute resolution, so two runs within one minute produce the same name, and
        // FileOutputStream overwrites the earlier zip.
        val stamp = SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(Date())
        val safeUserId = BackupStore.sanitizeFileName(userId)
        // If reading Build.ID throws, an empty id is used instead.
        val buildId = runCatching { Build.ID }.getOrDefault("")
        val safeBuildId = BackupStore.sanitizeFileName(buildId)
        val device = Build.DEVICE
        val fileName = stamp + "_" + safeUserId + "_" + safeBuildId + "_" + BackupStore.sanitizeFileName(device ?: "") + ".zip"
        val file = File(app.cacheDir, fileName)

        // Flush the WAL into the main database file before copying it; failures are ignored.
        runCatching {
            AppDatabaseHelper.getInstance(app).writableDatabase
                .rawQuery("PRAGMA wal_checkpoint(FULL)", null)
                .use { cursor -> cursor.moveToFirst() }
        }

        ZipOutputStream(BufferedOutputStream(FileOutputStream(file), 8192)).use { zip ->
            val database = app.getDatabasePath("jalnetec.db")
            // A missing file is skipped, so the zip may hold the database without its WAL, or
            // neither.
            for (source in listOf(database, File(database.path + "-wal"))) {
                if (!source.exists()) continue
                zip.putNextEntry(ZipEntry(source.name))
                FileInputStream(source).use { input -> input.copyTo(zip) }
                zip.closeEntry()
            }

            val suffix = "_" + BackupStore.sanitizeFileName(userId) + ".jsonl"
            // The set drops duplicates, e.g. when the selected period is the current month.
            val periods = HashSet<Int?>()
            val now = Calendar.getInstance()
            periods.add(BackupStore.monthKey(now))
            val previous = now.clone() as Calendar
            previous.add(Calendar.MONTH, -1)
            periods.add(BackupStore.monthKey(previous))
            val selected = store.periodStore.loadPeriod()
            if (selected != null) {
                periods.add(selected.year * 100 + selected.month)
                val beforeSelected = Calendar.getInstance()
                // Calendar months are 0-based, hence month - 1. Setting day 1 keeps the one-month
                // step back from landing in the wrong month from a day like 31.
                beforeSelected.set(selected.year, selected.month - 1, 1)
                beforeSelected.add(Calendar.MONTH, -1)
                periods.add(BackupStore.monthKey(beforeSelected))
            }

            val journalDir = File(store.appDataDir(), "journal")
            // mkdirs covers a fresh install. listFiles can still return null on an I/O error, and
            // then no journal is added.
            journalDir.mkdirs()
            val files = journalDir.listFiles()
            if (files != null) {
                val journals = ArrayList<File>()
                for (journal in files) {
                    // A journal must match both this user's suffix and one of the collected
                    // periods.
                    if (journal.name.endsWith(suffix) && periods.contains(BackupStore.parseFileMonth(journal))) {
                        journals.add(journal)
                    }
                }
                for (journal in journals) {
                    zip.putNextEntry(ZipEntry("journal/" + journal.name))
                    FileInputStream(journal).use { input -> input.copyTo(zip) }
                    zip.closeEntry()
                }
            }
        }

        val api = coordinator.primary as ReceiptBuilder
        val client = api.holder as ApiClient
        // Runs after use has closed the zip, so the uploaded file is complete.
        ApiClient.ensureSuccess(client.postMultipart("/api/tieuthu/v2/uploadfilebackup", emptyMap<Any, Any>(), FileUploadBody(file, api, userId)))
        file
    }
}

package app.backup.export

import android.net.Uri
import android.util.JsonReader
import app.dialog.MultiViewBinding
import app.session.SessionSource
import backup.BackupStore
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.zip.ZipInputStream

/**
 * Manual backup (settings, "Sao lưu dữ liệu"): writes the full backup zip with [reason] and
 * returns where it went ("Download/WATERCO_GhiChiSo/backups/<day>/<file>.zip"). Blocks; call it
 * off the main thread.
 */
fun exportBackup(store: BackupStore, reason: String): String = store.createBackup(reason)

/**
 * Restore (settings, "Khôi phục dữ liệu"): reads `backup.json` from the zip at [uri] (a content
 * or file Uri as text) and stores its customers, routes and period (MultiViewBinding.parseRoot:
 * routes that still have unsent readings are skipped, newer local customers are kept, the routes
 * only fill an empty route table). Returns the number of customers stored. Blocks; call it off
 * the main thread.
 */
fun restoreBackup(store: BackupStore, uri: String): Int {
    val input = store.app.contentResolver.openInputStream(Uri.parse(uri))
        ?: throw IOException("Không mở được file backup")
    val restored = ZipInputStream(BufferedInputStream(input)).use { zip ->
        var count: Int? = null
        while (count == null) {
            val entry = zip.nextEntry ?: break
            if (entry.name == "backup.json") {
                // The reader is not closed here: that would close the zip, which use{} closes.
                val reader = JsonReader(InputStreamReader(zip, Charsets.UTF_8))
                count = MultiViewBinding(store.customerStore, store.routeStore, store.periodStore, 1).parseRoot(reader)
            }
        }
        count
    } ?: throw IOException("File không phải bản sao lưu (không có backup.json)")
    // Customers and routes changed under the caches built from them.
    SessionSource(store.app, 3).refresh()
    return restored
}

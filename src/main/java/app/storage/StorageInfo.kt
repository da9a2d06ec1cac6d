package app.storage

import app.image.ImageCompressor
import dt.dws.jalnetec.App
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The photo folder of the app data dir (README: "photos/ : anh su co da chup"), its free space,
 * and the encoder that turns a camera file into a stored JPEG.
 */
class StorageInfo(private val app: App) {

    /**
     * <first external media dir, else external files dir, else files dir>/WATERCO_GhiChiSo/photos,
     * the same base as BackupStore.appDataDir.
     */
    val directory: File
        get() {
            val base = runCatching { app.externalMediaDirs.firstOrNull { it != null } }.getOrNull()
                ?: app.getExternalFilesDir(null)
                ?: app.filesDir
            return File(File(base, "WATERCO_GhiChiSo"), "photos").apply { mkdirs() }
        }

    /** Bytes still free for this app where the photos are written. */
    fun availableBytes(): Long = directory.usableSpace

    /**
     * Scales [file] so its shorter side is at most [maxSize], applies the EXIF rotation, writes it
     * as JPEG at [quality] into [directory], deletes [file] and returns the new path. Runs on IO.
     */
    suspend fun encode(file: File, maxSize: Int, quality: Int): String =
        withContext(Dispatchers.IO, ImageCompressor(file, maxSize, this, quality, null) as suspend CoroutineScope.() -> String)

    companion object {
        /** Deletes the file at [path]; a missing file or a failed delete is ignored. */
        @JvmStatic
        fun deleteFile(path: String) {
            runCatching { File(path).delete() }
        }
    }
}

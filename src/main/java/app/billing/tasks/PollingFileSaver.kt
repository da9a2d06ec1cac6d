/*
 * Saves a file against the reading once it has loaded, adds the returned path to the photos and
 * refreshes their views.
 */
package app.billing.tasks

import app.dialog.BaseActivity
import app.dialog.showError
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

internal class PollingFileSaver(
    private val activity: ReadingDetailActivity,
    private val file: File,
) {
    suspend operator fun invoke() {
        try {
            var current = activity.reading
            var attempts = 0
            // Poll up to 50 times, 100 ms apart, until the reading is loaded.
            while (current == null && attempts < 50) {
                attempts++
                delay(100)
                current = activity.reading
            }
            // If no reading appears after about 5 seconds (50 × 100 ms), the method returns
            // without saving or reporting anything.
            current ?: return
            val path = activity.container.customerRepository.saveFile(current, file)
            activity.photos.add(path)
            activity.renderPhotos()
            activity.onPhotosChanged()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.showError(BaseActivity.errorMessage(e))
        }
    }
}

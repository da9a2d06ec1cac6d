/*
 * Deletes a stored photo by path and swallows any failure, so the caller never sees an exception.
 */
package app.billing.tasks

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity

internal class PhotoDeleter(
    private val activity: ReadingDetailActivity,
    private val path: String,
) {
    suspend operator fun invoke() {
        runCatching {
            activity.container.customerRepository.deletePhoto(path)
        }
    }
}

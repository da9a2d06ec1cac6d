/*
 * Waits 400 ms, then requests a draft upload flagged as not manual.
 */
package app.billing.tasks

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity
import kotlinx.coroutines.delay

internal suspend fun ReadingDetailActivity.delayedDraftUpload() {
    delay(400)

    uploadDraft(
        manual = false
    )
}

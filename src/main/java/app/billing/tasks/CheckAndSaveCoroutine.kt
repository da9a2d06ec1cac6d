package app.billing.tasks

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity

/**
 * The save button's check and save of the reading (ReadingDetailActivity.checkAndSave).
 */
internal suspend fun ReadingDetailActivity.checkAndSaveCoroutine() {
    checkAndSave()
}

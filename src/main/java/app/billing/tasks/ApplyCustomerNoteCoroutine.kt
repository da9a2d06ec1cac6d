package app.billing.tasks

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity
import kotlinx.coroutines.delay

internal suspend fun ReadingDetailActivity.applyCustomerNoteCoroutine(targetNote: String) {
    // The screen's loaded customer record, read live.
    val loaded by this::reading

    // Wait up to about 5 seconds for the customer to be loaded.
    repeat(50) {
        if (loaded != null) return@repeat
        delay(100)
    }

    // No customer after polling: the note is neither changed nor saved.
    loaded ?: return

    // Only a differing note triggers a save and redraw.
    if (targetNote != customerNote) {
        customerNote = targetNote
        scheduleSave()
        refreshNote()
    }
}

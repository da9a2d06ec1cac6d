package app.billing.tasks

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity
import kotlinx.coroutines.delay

internal suspend fun ReadingDetailActivity.waitForDeviceNameCoroutine(targetNote: String) {
    // The screen's loaded customer record, read live.
    val device by this::reading

    // Wait up to about 5 seconds for the customer to be loaded.
    repeat(50) {
        if (device != null) return@repeat
        delay(100)
    }

    // No device after polling: the note is neither changed nor saved.
    device ?: return

    // Only a differing note triggers a save and redraw.
    if (targetNote != customerNote) {
        customerNote = targetNote
        scheduleSave()
        refreshNote()
    }
}

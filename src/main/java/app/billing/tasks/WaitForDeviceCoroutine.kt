package app.billing.tasks

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity
import kotlinx.coroutines.delay

internal suspend fun ReadingDetailActivity.waitForDeviceCoroutine(targetName: String) {
    // The screen's loaded customer record and its reading note, read and written live.
    val device by this::reading
    var deviceName by this::note

    // Wait up to about 5 seconds for the customer to be loaded.
    repeat(50) {
        if (device != null) return@repeat
        delay(100)
    }

    // No device after polling: the name is neither changed nor saved.
    device ?: return

    // Only a differing name triggers a save and header rebind.
    if (targetName != deviceName) {
        deviceName = targetName
        scheduleSave()
        device?.let(::bindHeader)
    }
}

package app.billing.tasks

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity
import kotlinx.coroutines.delay

internal suspend fun ReadingDetailActivity.applyReadingNoteCoroutine(newNote: String) {
    // The screen's loaded customer record and its reading note, read and written live.
    val loaded by this::reading
    var readingNote by this::note

    // Wait up to about 5 seconds for the customer to be loaded.
    repeat(50) {
        if (loaded != null) return@repeat
        delay(100)
    }

    // No customer after polling: the note is neither changed nor saved.
    loaded ?: return

    // Only a differing note triggers a save and header rebind.
    if (newNote != readingNote) {
        readingNote = newNote
        scheduleSave()
        loaded?.let(::bindHeader)
    }
}

/*
 * Saves the note draft after 400 ms, unless cancelled while waiting.
 */
package app.billing.tasks

import dt.dws.jalnetec.presentation.detail.NoteActivity
import kotlinx.coroutines.delay

internal suspend fun NoteActivity.delayedNoteDraftSave() {
    delay(400)
    saveDraft()
}

/*
 * Opens the note editor for a customer, passing its id, current note, name as title and the
 * screen's lock state.
 */
package app.billing.tasks

import android.content.Intent
import app.customer.Customer
import dt.dws.jalnetec.presentation.detail.NoteActivity
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity

internal class CustomerNoteEditorOpener(
    private val activity: ReadingDetailActivity,
    private val customerId: String,
    private val customer: Customer,
) {
    suspend operator fun invoke() {
        // Any pending save is cancelled and the draft uploaded before the editor opens.
        activity.saveJob?.cancel()
        activity.uploadDraft(manual = false)
        // The result comes back through pickPhotoLauncher, and a locked screen opens the editor
        // read-only.
        activity.pickPhotoLauncher.launch(
            Intent(activity, NoteActivity::class.java)
                .putExtra("idkh", customerId)
                .putExtra("note", activity.note)
                .putExtra("title", customer.name.orEmpty())
                .putExtra("readOnly", activity.locked),
        )
    }
}

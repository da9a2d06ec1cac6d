/*
 * Opens the note screen for the customer-level note, unlike the reading note, and passes a fixed
 * header and draft key.
 */
package app.billing.tasks

import android.content.Intent
import app.customer.Customer
import dt.dws.jalnetec.presentation.detail.NoteActivity
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity

internal class CustomerNoteOpener(
    private val activity: ReadingDetailActivity,
    private val customerId: String,
    private val customer: Customer,
) {
    suspend operator fun invoke() {
        // A pending save is cancelled and the draft uploaded before leaving the screen.
        activity.saveJob?.cancel()
        activity.uploadDraft(manual = false)
        // Results return through pickDocumentLauncher, and pick is always false here.
        activity.pickDocumentLauncher.launch(
            Intent(activity, NoteActivity::class.java)
                .putExtra("idkh", customerId)
                .putExtra("note", activity.customerNote)
                .putExtra("title", customer.name.orEmpty())
                .putExtra("header", "Ghi chú khách hàng")
                .putExtra("draftKey", "customerNote")
                .putExtra("pick", false),
        )
    }
}

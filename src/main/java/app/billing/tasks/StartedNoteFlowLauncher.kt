/*
 * Runs the online-mode collector only while the reading screen is at least started, and restarts
 * it on each return to started.
 */
package app.billing.tasks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity

internal class StartedNoteFlowLauncher(private val activity: ReadingDetailActivity) {
    suspend operator fun invoke() {
        val collector = NoteFlowCollector(activity)
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collector()
        }
    }
}

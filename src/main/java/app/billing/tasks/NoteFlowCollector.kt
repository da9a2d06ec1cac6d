/*
 * Forwards each online-mode value from the sync manager to an event handler bound to the reading
 * screen.
 */
package app.billing.tasks

import app.jalnetec.presentation.ActivityEventHandler
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity

internal class NoteFlowCollector(private val activity: ReadingDetailActivity) {
    suspend operator fun invoke() {
        activity.container.syncManager.onlineMode.collect(ActivityEventHandler(2, activity))
    }
}

package app.billing.tasks

import app.backup.ui.BackupScreen
import app.backup.ui.LoadDraftCoroutine
import app.meterreading.Neighbors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadDraftCoroutine(repository: BackupScreen, customerId: String) =
    withContext(Dispatchers.IO) {
        app.backup.ui.LoadDraftCoroutine(repository, customerId, null).invokeSuspend(Unit)
    }

/**
 * The customers before and after [currentId] in [orderedIds] (the list the reading screen was
 * opened with), or in the customer's route by STT when the list does not hold it. Reads on IO.
 */
internal suspend fun findAdjacentCustomersCoroutine(orderedIds: List<String>?, currentId: String, repository: BackupScreen): Neighbors =
    withContext(Dispatchers.IO) {
        app.backup.ui.FindAdjacentCustomersCoroutine(orderedIds, currentId, repository, null).invokeSuspend(Unit) as Neighbors
    }

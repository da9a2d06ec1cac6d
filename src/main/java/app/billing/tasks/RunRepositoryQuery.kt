package app.billing.tasks

import app.backup.ui.BackupScreen
import app.backup.ui.LoadDraftCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runRepositoryQuery(repository: BackupScreen, photoId: String) =
    withContext(Dispatchers.IO) {
        app.backup.ui.LoadDraftCoroutine(repository, photoId, null).invokeSuspend(Unit)
    }

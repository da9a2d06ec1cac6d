/*
 * Loads one page of a route's customers with sorting off, on the IO dispatcher so the calling
 * thread is not blocked.
 */
package app.customerlist.tasks

import app.backup.ui.BackupScreen
import app.backup.ui.LoadRouteCustomersPageCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchRouteListTask(repository: BackupScreen, routeCode: String) =
    withContext(Dispatchers.IO) {
        repository.LoadRouteCustomersPageCoroutine(routeCode, false)
    }

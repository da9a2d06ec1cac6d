/*
 * Loads a route's whole customer list from the repository on the IO dispatcher and returns the
 * loader's result.
 */
package app.customerlist.tasks

import app.backup.ui.BackupScreen
import app.backup.ui.LoadRouteCustomersCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchRouteTask(repository: BackupScreen, routeCode: String) =
    withContext(Dispatchers.IO) {
        repository.LoadRouteCustomersCoroutine(routeCode)
    }

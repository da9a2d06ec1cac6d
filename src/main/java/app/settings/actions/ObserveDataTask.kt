package app.settings.actions

import app.jalnetec.presentation.ActivityEventHandler
import binding.OnlineModeRowBinding
import dt.dws.jalnetec.presentation.settings.SettingsActivity

// Collects the flow until the coroutine is cancelled; it never completes normally.
suspend fun observeData(activity: SettingsActivity, binding: OnlineModeRowBinding) {
    // Every value onlineMode emits goes to the handler in the caller's coroutine context.
    activity.container.syncManager.onlineMode.collect(
        ActivityEventHandler(4, binding),
    )
}

package app.billing.tasks

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity

/**
 * Runs the usage computation as the activity's first suspended step.
 */
internal suspend fun ReadingDetailActivity.activityInitCoroutine() {
    computeUsage()
}

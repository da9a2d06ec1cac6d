/*
 * Copies the store's last known location onto the screen's latitude and longitude, then rebinds
 * it.
 */
package app.billing.tasks

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity

internal suspend fun ReadingDetailActivity.loadCoordinatesCoroutine() {
    val store = container.appDataStore
    // With no stored location, both fields stay untouched.
    val location = store.fetchLastLocation() ?: return
    latitude = location.latitude
    longitude = location.longitude
    bindLocation()
}

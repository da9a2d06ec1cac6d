/*
 * Saves the draft as dirty, then opens the camera; a null uri or a launch error clears capturePath
 * and shows a snackbar.
 */
package app.billing.tasks

import android.net.Uri
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity

internal suspend fun ReadingDetailActivity.openCameraCoroutine(imageUri: Uri?) {
    dirty = true
    uploadDraft(manual = true)
    try {
        cameraCaptureLauncher.launch(imageUri!!)
    } catch (_: Exception) {
        capturePath = null
        showSnackbar("Không mở được camera", 2000)
    }
}

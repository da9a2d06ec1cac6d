/*
 * Loads a thumbnail bitmap for a path away from the calling thread and sets it on an image view.
 */
package app.billing.tasks

import android.graphics.Bitmap
import android.widget.ImageView
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BitmapImageLoader(
    private val imageView: ImageView,
    private val activity: ReadingDetailActivity,
    private val path: String,
) {
    suspend operator fun invoke() {
        val bitmap: Bitmap? = withContext(Dispatchers.IO) {
            LoadThumbnailCoroutine(activity, path, null).invokeSuspend(Unit) as Bitmap?
        }
        // A null result leaves the image view's current content untouched, with no placeholder or
        // error shown.
        bitmap?.let {
            imageView.setImageBitmap(it)
        }
    }
}

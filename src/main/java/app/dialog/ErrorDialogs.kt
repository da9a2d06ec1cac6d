package app.dialog

import android.content.Context

/**
 * Shows the error dialog ([DialogUtils.showError]) over this context and returns once it is
 * dismissed. A null [title] shows the default title "Lỗi".
 */
suspend fun Context.showError(message: String, title: String? = "Lỗi") =
    DialogUtils.showError(this, message, title)

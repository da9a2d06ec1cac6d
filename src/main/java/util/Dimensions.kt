package util

import android.content.Context

/** [dp] density-independent pixels in whole screen pixels for this context, rounded to nearest. */
fun Context.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

package app.util;

import android.content.Context;
import android.util.Log;

/**
 * Screen-size helper for the Java screens and list adapters, and the reporter of failures that are
 * logged instead of thrown.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /**
     * {@code dp} density-independent pixels in whole screen pixels for {@code context}, rounded to
     * the nearest pixel; the same conversion as the Kotlin {@code Context.dpToPx} in package util.
     */
    public static int dpToPx(Context context, int dp) {
        return util.DimensionsKt.dpToPx(context, dp);
    }

    /**
     * Reports a failure the caller chose not to throw (for example a progress dialog that could
     * not be dismissed): it is logged as a warning with its stack trace, and the caller goes on.
     */
    public static void report(Throwable error) {
        Log.w("DowaApp", "Ignored failure: " + error, error);
    }
}

package app.util;

import android.content.Context;

/**
 * Screen-size helper for the Java screens and list adapters.
 */
public final class CoroutineUtils {

    private CoroutineUtils() {
    }

    /**
     * {@code dp} density-independent pixels in whole screen pixels for {@code context}, rounded to
     * the nearest pixel; the same conversion as the Kotlin {@code Context.dpToPx} in package util.
     */
    public static int dpToPx(Context context, int dp) {
        return util.DimensionsKt.dpToPx(context, dp);
    }
}

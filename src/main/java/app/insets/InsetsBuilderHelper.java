/*
 * Static helpers that each pass one call on to a platform WindowInsets.Builder or to
 * AccessibilityManager, for building window insets and sizing timeouts. WindowInsets.Builder and
 * getRecommendedTimeoutMillis exist only from API level 29, so callers must check the SDK version
 * before using them.
 */
package app.insets;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityManager;

public abstract class InsetsBuilderHelper {
    public static void setMandatoryGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void setTappableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static int getRecommendedTimeoutMillis(AccessibilityManager accessibilityManager, int originalTimeout) {
        // The timeout suits content that has both text and icons.
        return accessibilityManager.getRecommendedTimeoutMillis(originalTimeout, AccessibilityManager.FLAG_CONTENT_TEXT | AccessibilityManager.FLAG_CONTENT_ICONS);
    }

    public static WindowInsets.Builder newBuilder() {
        return new WindowInsets.Builder();
    }

    /**
     * The builder starts from every value in windowInsets, so later setters change only the parts
     * they touch.
     */
    public static WindowInsets.Builder newBuilderFrom(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    public static void setSystemInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }
}

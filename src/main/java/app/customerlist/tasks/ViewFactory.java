/*
 * Builds header widgets in code: a bold one-line label, a bold chip with a coloured background
 * rounded on its right side, and a square tinted icon. Dimensions given in dp go through
 * UiUtils.dpToPx, while text sizes are passed to setTextSize, which reads them as sp. Label and
 * icon get LinearLayout.LayoutParams and the chip FrameLayout.LayoutParams, so each suits that
 * kind of parent.
 */
package app.customerlist.tasks;

import android.view.ViewGroup;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.UiUtils;

public final class ViewFactory {
    public static final TextView createLabel(Context context, String text, int color, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(sizeSp);
        textView.setTextColor(color);
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        textView.setIncludeFontPadding(false);
        textView.setMaxLines(1);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Builds a chip rounded on the right side only. leftPaddingDp is the left padding in dp, and
     * fillWidth stretches it to the parent's width instead of wrapping.
     */
    public static TextView createChip(Context context, int fillColor, CharSequence text, int textColor, boolean fillWidth, int leftPaddingDp) {
        // One dp in pixels, used both as the stroke width and as extra padding on every side.
        int dpToPx = UiUtils.dpToPx(context, 1);
        // Corner radius is 15 dp computed straight from density; at density 2.0 it is 30 px.
        float radius = context.getResources().getDisplayMetrics().density * 15.0f;
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(14.0f);
        textView.setTextColor(textColor);
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        textView.setIncludeFontPadding(false);
        int index = 0;
        textView.setMaxLines(1);
        // Each side is 1 dp plus its own amount: left leftPaddingDp, top 5, right 10, bottom 5;
        // leftPaddingDp 8 gives about 9, 6, 11 and 6 dp.
        textView.setPadding(dpToPx + UiUtils.dpToPx(context, leftPaddingDp), dpToPx + UiUtils.dpToPx(context, 5), dpToPx + UiUtils.dpToPx(context, 10), dpToPx + UiUtils.dpToPx(context, 5));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        // The stroke uses the fill colour, so the 1 dp border is not visible against the fill.
        gradientDrawable.setStroke(dpToPx, fillColor);
        // setCornerRadii takes x and y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two right corners are rounded.
        float[] radii = new float[8];
        radii[0] = 0.0f;
        radii[1] = 0.0f;
        radii[2] = radius;
        radii[3] = radius;
        radii[4] = radius;
        radii[5] = radius;
        while (index < 2) {
            radii[index + 6] = 0.0f;
            index++;
        }
        gradientDrawable.setCornerRadii(radii);
        textView.setBackground(gradientDrawable);
        textView.setLayoutParams(new FrameLayout.LayoutParams(fillWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * The icon is square: sizeDp dp is used for both width and height. tint tints the image through a
     * colour filter.
     */
    public static ImageView createIcon(Context context, int iconRes, int tint, int sizeDp) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(iconRes);
        imageView.setColorFilter(tint);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(UiUtils.dpToPx(context, sizeDp), UiUtils.dpToPx(context, sizeDp)));
        return imageView;
    }
}

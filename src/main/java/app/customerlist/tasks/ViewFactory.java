package app.customerlist.tasks;

import android.view.ViewGroup;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.CoroutineUtils;

public final class ViewFactory {
    /**
     * Builds a single-line bold label that sizes to its text. The size argument is in sp, since
     * setTextSize(float) uses sp.
     */
    public static final TextView createLabel(Context context, String str, int i, int i2) {
        Typeface typeface;
        TextView textView = new TextView(context);
        textView.setText(str);
        textView.setTextSize(i2);
        textView.setTextColor(i);
        typeface = Typeface.DEFAULT;
        textView.setTypeface(typeface, 1);
        textView.setIncludeFontPadding(false);
        textView.setMaxLines(1);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Builds a chip rounded on the right side only. i3 is the left padding in dp, and z stretches
     * it to the parent's width instead of wrapping.
     */
    public static TextView createChip(Context context, int i, CharSequence charSequence, int i2, boolean z, int i3) {
        Typeface typeface;
        int dpToPx = CoroutineUtils.dpToPx(context, 1);
        // Radius is 15dp in pixels. For example, at density 2.0 the radius is 30px.
        float f = context.getResources().getDisplayMetrics().density * 15.0f;
        TextView textView = new TextView(context);
        textView.setText(charSequence);
        textView.setTextSize(14.0f);
        textView.setTextColor(i2);
        typeface = Typeface.DEFAULT;
        textView.setTypeface(typeface, 1);
        textView.setIncludeFontPadding(false);
        int i4 = 0;
        textView.setMaxLines(1);
        // Each side gets 1dp extra so the text clears the 1dp stroke.
        textView.setPadding(dpToPx + CoroutineUtils.dpToPx(context, i3), dpToPx + CoroutineUtils.dpToPx(context, 5), dpToPx + CoroutineUtils.dpToPx(context, 10), dpToPx + CoroutineUtils.dpToPx(context, 5));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(i);
        // The stroke uses the fill colour, so it widens the shape without showing a visible
        // border.
        gradientDrawable.setStroke(dpToPx, i);
        // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left. Only the
        // two right corners are rounded.
        float[] fArr = new float[8];
        fArr[0] = 0.0f;
        fArr[1] = 0.0f;
        fArr[2] = f;
        fArr[3] = f;
        fArr[4] = f;
        fArr[5] = f;
        while (i4 < 2) {
            fArr[i4 + 6] = 0.0f;
            i4++;
        }
        gradientDrawable.setCornerRadii(fArr);
        textView.setBackground(gradientDrawable);
        textView.setLayoutParams(new FrameLayout.LayoutParams(z ? -1 : -2, -2));
        return textView;
    }

    /**
     * The icon is square: i3 dp is used for both width and height. i2 tints the image through a
     * colour filter.
     */
    public static ImageView createIcon(Context context, int i, int i2, int i3) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(i);
        imageView.setColorFilter(i2);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(CoroutineUtils.dpToPx(context, i3), CoroutineUtils.dpToPx(context, i3)));
        return imageView;
    }
}

/*
 * Frames the first EditText child in a rounded grey box with a search icon at the start and a
 * hidden clear icon at the end. The constructor builds the background and both icons.
 * onFinishInflate then strips the EditText's own background, pads it so the text clears the icons,
 * attaches a focus listener, and adds the icons after the existing children so they draw on top.
 * The end icon is controlled through the setters below.
 */
package dt.dws.jalnetec.presentation.common;

import androidx.core.content.ContextCompat;

import app.dialog.SearchBoxFocusListener;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dt.dws.jalnetec.R;

import java.util.ArrayList;
import java.util.List;

import app.util.UiUtils;

public final class SearchBoxLayout extends FrameLayout {

    public final int smallSizePx;
    public final int iconSizePx;
    public final int strokeColor;
    public final int iconTint;

    public final GradientDrawable background;
    public final ImageView startIcon;
    public final ImageView endIcon;
    public SearchBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // These sizes must be set before createIcon runs further down, because it pads from them;
        // read any earlier, they would still be 0.
        smallSizePx = UiUtils.dpToPx(context, 24);
        iconSizePx = UiUtils.dpToPx(context, 48);
        strokeColor = ContextCompat.getColor(context, R.color.white);
        iconTint = ContextCompat.getColor(context, R.color.hint_grey);

        // 1. Create Background
        background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, R.color.grey300));
        // The 10dp radius is scaled by density, e.g. 30px at density 3.0.
        background.setCornerRadius(10f * context.getResources().getDisplayMetrics().density);
        background.setStroke(UiUtils.dpToPx(context, 1), strokeColor);

        // 2. Create Icons
        startIcon = createIcon(R.drawable.ic_search);
        endIcon = createIcon(R.drawable.ic_clear);
        // Starts GONE until setEndIconVisible(true) is called; clickable and focusable so it can
        // act as a button.
        endIcon.setVisibility(View.GONE);
        endIcon.setClickable(true);
        endIcon.setFocusable(true);
        endIcon.setBackgroundResource(android.R.drawable.list_selector_background);

        setBackground(background);
    }

    public final ImageView createIcon(int iconRes) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(iconRes);
        iv.setColorFilter(ContextCompat.getColor(iv.getContext(), R.color.black));
        iv.setScaleType(ImageView.ScaleType.CENTER);
        // Centres the glyph: (48dp - 24dp) / 2 gives 12dp worth of pixels per side, and integer
        // division drops an odd leftover pixel.
        int p = (iconSizePx - smallSizePx) / 2;
        iv.setPadding(p, p, p, p);
        return iv;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        // Find the first EditText in children to customize it
        List<EditText> foundEditTexts = new ArrayList<>();
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);
            if (child instanceof EditText) {
                foundEditTexts.add((EditText) child);
            }
        }
        // Only the first EditText is styled; any later ones keep their own background and padding.
        EditText editText = foundEditTexts.isEmpty() ? null : foundEditTexts.get(0);

        if (editText != null) {
            // Remove EditText's default background
            editText.setBackground(null);
            // Ensure there's enough padding so text doesn't hit the icons
            editText.setPaddingRelative(iconSizePx, editText.getPaddingTop(), iconSizePx, editText.getPaddingBottom());

            // React to focus changes of the EditText
            editText.setOnFocusChangeListener(new SearchBoxFocusListener(this, editText));
        }

        // Add start icon
        LayoutParams startP = new FrameLayout.LayoutParams(iconSizePx, iconSizePx, Gravity.START | Gravity.CENTER_VERTICAL);
        // onFinishInflate runs once after inflation, so each icon is added once; adding a view
        // that already has a parent would throw.
        addView(startIcon, startP);

        // Add end icon
        LayoutParams endP = new FrameLayout.LayoutParams(iconSizePx, iconSizePx, Gravity.END | Gravity.CENTER_VERTICAL);
        addView(endIcon, endP);
    }

    /**
     * Hidden as GONE, yet the EditText keeps its end padding either way, so the text does not
     * shift when the icon toggles.
     */
    public final void setEndIconVisible(boolean visible) {
        endIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setEndIconOnClickListener(OnClickListener listener) {
        endIcon.setOnClickListener(listener);
    }

    public final void setEndIconContentDescription(CharSequence description) {
        endIcon.setContentDescription(description);
    }

    public final CharSequence getEndIconContentDescription() {
        return endIcon.getContentDescription();
    }

}

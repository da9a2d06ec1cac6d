package app.customerlist.tasks;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.UiCallback;
import app.util.UiUtils;

/**
 * The left column of a customer row (CustomerListAdapter): either a flag icon (marked or "pro" customers)
 * or a colour label chip for the water/garbage link code (B, R, W, NR). The views are created once
 * per row and only changed on bind.
 */
public final class LabelColumn {
    public final Context ctx;
    /** The label chip, from ViewFactory.createChip. */
    public final TextView textView;
    public final ImageView flagView;
    /** Width of the chip's border, added to each side's padding. */
    public final int inset;

    public LabelColumn(FrameLayout frame) {
        Context context = frame.getContext();
        this.ctx = context;
        this.inset = UiUtils.dpToPx(context, 1);
        this.textView = ViewFactory.createChip(context, Color.WHITE, "", Color.BLACK, false, 10);
        this.textView.setVisibility(View.GONE);
        int size = UiUtils.dpToPx(context, 24);
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER_VERTICAL));
        icon.setVisibility(View.GONE);
        this.flagView = icon;
        // A reused frame is cleared first, so it never holds two columns.
        frame.removeAllViews();
        frame.addView(this.textView);
        frame.addView(this.flagView);
    }

    /** Shows the chip with {@code text} in {@code textColor} on {@code backgroundColor}. */
    public void setLabel(int backgroundColor, int textColor, CharSequence text) {
        GradientDrawable background = (GradientDrawable) textView.getBackground();
        background.setColor(backgroundColor);
        background.setStroke(inset, backgroundColor);
        textView.setTextColor(textColor);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
    }

    /** Sets the chip's padding with {@code leftPadding} pixels on the left (UiCallback kind 5). */
    public void handle(int leftPadding) {
        new UiCallback(5, this).invoke(leftPadding);
    }
}

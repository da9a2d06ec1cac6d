/*
 * Restyles the search box's GradientDrawable border on focus changes. When focused, the stroke is
 * 1dp plus half of 1dp in pixels, using integer division, and takes iconTint. When unfocused, it
 * is 1dp and takes strokeColor.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;
import app.util.UiUtils;

import dt.dws.jalnetec.presentation.common.SearchBoxLayout;

public final class SearchBoxFocusListener implements View.OnFocusChangeListener {
    public final SearchBoxLayout searchBox;
    public final EditText editText;

    public SearchBoxFocusListener(SearchBoxLayout searchBox, EditText editText) {
        this.searchBox = searchBox;
        this.editText = editText;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int strokeWidth;
        SearchBoxLayout searchBoxLayout = this.searchBox;
        GradientDrawable gradientDrawable = searchBoxLayout.background;
        EditText editText = this.editText;
        if (hasFocus) {
            Context context = editText.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            int oneDp = UiUtils.dpToPx(context, 1);
            Context context2 = editText.getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
            // If dpToPx gives 3 for 1dp, this is 3 / 2 + 3 = 4 pixels. At a value of 1 it is 1 / 2
            // + 1 = 1, the same as unfocused, so only the colour changes.
            strokeWidth = (UiUtils.dpToPx(context2, 1) / 2) + oneDp;
        } else {
            Context context3 = editText.getContext();
            Intrinsics.checkNotNullExpressionValue(context3, "getContext(...)");
            strokeWidth = UiUtils.dpToPx(context3, 1);
        }
        gradientDrawable.setStroke(strokeWidth, hasFocus ? searchBoxLayout.iconTint : searchBoxLayout.strokeColor);
    }
}

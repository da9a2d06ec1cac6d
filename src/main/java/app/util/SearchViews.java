package app.util;

import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

import app.receipt.ReceiptBuilder;

import dt.dws.jalnetec.presentation.common.SearchBoxLayout;

import kotlin.jvm.functions.Function1;

/**
 * The search box of the list screens (layout view_search_box, bound by ReceiptBuilder.bind).
 */
public final class SearchViews {

    private SearchViews() {
    }

    /**
     * Sets up {@code searchField}: {@code hint} at 14dp, a clear icon at the end that shows only
     * while there is text and empties the field, and {@code onText} called with the whole text
     * after every change. The callers debounce the text themselves.
     */
    public static void setupSearch(ReceiptBuilder searchField, String hint, Function1<? super String, ?> onText) {
        EditText input = (EditText) searchField.state;
        SearchBoxLayout box = (SearchBoxLayout) searchField.holder;
        SpannableString sizedHint = new SpannableString(hint);
        sizedHint.setSpan(new AbsoluteSizeSpan(14, true), 0, sizedHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        input.setHint(sizedHint);
        box.setEndIconVisible(false);
        box.setEndIconOnClickListener(view -> input.setText(""));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                box.setEndIconVisible(text.length() > 0);
                onText.invoke(text);
            }
        });
    }
}

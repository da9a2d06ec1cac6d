/*
 * Reformats an amount field as the user types and hands the formatted string to callback. The text
 * is cut down to its digits, stripped of leading zeros, formatted by DateUtils.formatAmount and
 * written back into the field. The activity's suppressListener flag is shared with other
 * listeners. It is set around the write so that the text change the write causes does not run the
 * formatting again.
 */
package app.billing.tasks;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;
import textutils.DateUtils;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.math.BigDecimal;

public final class AmountTextWatcher implements TextWatcher {
    public final ReadingDetailActivity activity;
    public final EditText editText;
    public final Function1 callback;

    public AmountTextWatcher(ReadingDetailActivity readingDetailActivity, EditText editText, Function1 callback) {
        this.activity = readingDetailActivity;
        this.editText = editText;
        this.callback = callback;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        ReadingDetailActivity readingDetailActivity = this.activity;
        // While the flag is set, neither the field nor callback is touched.
        if (readingDetailActivity.suppressListener) {
            return;
        }
        String raw = editable != null ? editable.toString() : "";
        StringBuilder clean = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            // Keeps ASCII digits only, so any non-digit characters already in
            // the field are stripped before reformatting.
            if (c >= '0' && c <= '9') {
                clean.append(c);
            }
        }
        // Drop leading zeros, but keep a single "0" when the input was all zeros.
        String numeric = StringsKt.trimStart(clean.toString(), '0');
        // For "00", trimming leaves an empty string, but the text holds a '0', so the result is
        // "0". For "abc" there are no digits, so it stays empty and the formatted string is empty.
        if (numeric.length() == 0) {
            String text = editable != null ? editable.toString() : "";
            int j = 0;
            while (j < text.length()) {
                if (text.charAt(j) == '0') {
                    numeric = "0";
                    break;
                } else {
                    j++;
                }
            }
        }
        String formatted = "";
        if (numeric.length() != 0) {
            formatted = DateUtils.formatAmount(new BigDecimal(numeric));
        }
        // A null editable compares as the text "null". Only a real difference rewrites the field
        // and moves the cursor to the end, while callback runs in both cases.
        if (!Intrinsics.areEqual(formatted, String.valueOf(editable))) {
            readingDetailActivity.suppressListener = true;
            EditText editText = this.editText;
            editText.setText(formatted);
            editText.setSelection(formatted.length());
            readingDetailActivity.suppressListener = false;
        }
        this.callback.invoke(formatted);
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}

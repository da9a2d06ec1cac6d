package app.dialog;

import android.view.View;

import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import textutils.DateUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * Parses the entered index into entered and reports whether parsing succeeded.
 */
public final class IndexInputValidator implements Function0 {
    public final ObjectRef entered;
    public final EditText indexInput;
    public final TextView errorView;

    public IndexInputValidator(ObjectRef entered, EditText indexInput, TextView errorView) {
        this.entered = entered;
        this.indexInput = indexInput;
        this.errorView = errorView;
    }

    @Override
    public final Object invoke() {
        Editable text = indexInput.getText();
        Long value = DateUtils.parseDigitsToLong(text != null ? text.toString() : null);
        // Stored before the check, so a failed parse also clears any earlier value.
        this.entered.element = value;
        boolean valid;
        if (value == null) {
            TextView errorView = this.errorView;
            errorView.setText("Vui l\u00f2ng nh\u1eadp l\u1ea1i ch\u1ec9 s\u1ed1 m\u1edbi");
            valid = false;
            // The message is never hidden here, so it stays visible after a later valid entry.
            errorView.setVisibility(View.VISIBLE);
        } else {
            valid = true;
        }
        return valid;
    }
}

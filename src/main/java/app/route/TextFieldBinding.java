package app.route;

import android.view.View;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import dt.dws.jalnetec.R;

/**
 * One text field of a form (layout view_text_field, included by the login, change-password and
 * change-phone screens): the include's root is the TextInputLayout, with the TextInputEditText
 * R.id.text_field_input inside.
 */
public final class TextFieldBinding {
    public final TextInputLayout layout;
    public final TextInputEditText input;

    public TextFieldBinding(TextInputLayout layout, TextInputEditText input) {
        this.layout = layout;
        this.input = input;
    }

    /** Binds the include root; a missing input throws with the resource name. */
    public static TextFieldBinding bind(View root) {
        TextInputEditText input = ViewBindings.findChildViewById(root, R.id.text_field_input);
        if (input == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.text_field_input));
        }
        return new TextFieldBinding((TextInputLayout) root, input);
    }

    /** {@link #bind} under the name the change-password and change-phone screens use. */
    public static TextFieldBinding bindTextField(View root) {
        return bind(root);
    }
}

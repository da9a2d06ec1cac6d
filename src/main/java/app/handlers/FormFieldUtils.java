package app.handlers;

import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import app.dialog.MultiViewBinding;
import app.route.TextFieldBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import dt.dws.jalnetec.R;

import kotlin.jvm.functions.Function1;

/**
 * Sets up the form pieces shared by the login and account screens: a text field
 * (TextFieldBinding) and a button section (MultiViewBinding kind 14: secondary is the
 * MaterialButton, tertiary the progress indicator over it).
 */
public final class FormFieldUtils {

    private FormFieldUtils() {
    }

    /** Floating label, placeholder hint and optional start icon of a text field. */
    public static void setupField(TextFieldBinding field, String label, String hint, Integer iconRes) {
        TextInputLayout layout = field.layout;
        layout.setHint(label);
        layout.setPlaceholderText(hint);
        if (iconRes != null) {
            layout.setStartIconDrawable(iconRes);
        }
    }

    /**
     * Makes the field a password field with a show/hide toggle at its end. iconOf maps "the
     * password is shown" to the drawable of the toggle.
     */
    public static void setupPasswordToggle(TextFieldBinding field, Function1<Object, Object> iconOf) {
        TextInputLayout layout = field.layout;
        field.input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        field.input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        layout.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
        layout.setEndIconDrawable((Integer) iconOf.invoke(Boolean.FALSE));
        layout.setEndIconOnClickListener(v -> {
            boolean shown = field.input.getTransformationMethod() == null;
            int cursor = field.input.getSelectionEnd();
            // Toggling the transformation keeps the text; the cursor is put back where it was.
            field.input.setTransformationMethod(shown ? PasswordTransformationMethod.getInstance() : null);
            if (cursor >= 0) {
                field.input.setSelection(cursor);
            }
            layout.setEndIconDrawable((Integer) iconOf.invoke(!shown));
        });
    }

    /** Text and optional icon of the section's button. */
    public static void setupButton(MultiViewBinding buttons, String text, Integer iconRes) {
        MaterialButton button = (MaterialButton) buttons.secondary;
        button.setText(text);
        if (iconRes != null) {
            button.setIconResource(iconRes);
        }
    }

    /**
     * While loading, the button is disabled and shows only the progress indicator; afterwards it
     * shows text and its icon again.
     */
    public static void setButtonLoading(MultiViewBinding buttons, boolean loading, String text) {
        MaterialButton button = (MaterialButton) buttons.secondary;
        View progress = (View) buttons.tertiary;
        button.setEnabled(!loading);
        if (loading) {
            if (button.getIcon() != null) {
                button.setTag(R.id.progress_indicator, button.getIcon());
            }
            button.setIcon(null);
            button.setText("");
            progress.setVisibility(View.VISIBLE);
        } else {
            Object icon = button.getTag(R.id.progress_indicator);
            if (icon instanceof Drawable) {
                button.setIcon((Drawable) icon);
            }
            button.setText(text);
            progress.setVisibility(View.GONE);
        }
    }

    /** {@link #setupField} under the name the change-password and change-phone screens use. */
    public static void setupTextField(TextFieldBinding field, String label, String hint, Integer iconRes) {
        setupField(field, label, hint, iconRes);
    }

    /** {@link #setupPasswordToggle} under the name the change-password screen uses. */
    public static void setupPasswordField(TextFieldBinding field, Function1<Object, Object> iconOf) {
        setupPasswordToggle(field, iconOf);
    }

    /** {@link #setupButton} under the name the change-password and change-phone screens use. */
    public static void setupSubmitButton(MultiViewBinding section, String text, Integer iconRes) {
        setupButton(section, text, iconRes);
    }

    /** {@link #setButtonLoading} under the name the change-password and change-phone screens use. */
    public static void setSubmitLoading(MultiViewBinding section, boolean loading, String text) {
        setButtonLoading(section, loading, text);
    }
}

/*
 * Asks for a new phone number and leaves submission to a ClickHandler built with this activity.
 * onCreate requires the submit section, phone field and toolbar and packs them into a generic
 * MultiViewBinding. Later code reaches them through primary, secondary and tertiary with casts.
 * setLoading stores the busy flag in isLoading and passes it, with the button label, to
 * FormFieldUtils.setSubmitLoading. setLoading must only be called after onCreate has assigned
 * binding.
 */
package dt.dws.jalnetec.presentation.settings;

import dt.dws.jalnetec.R;

import app.handlers.FormFieldUtils;
import app.handlers.ClickHandler;

import app.dialog.BaseActivity;
import app.dialog.MultiViewBinding;

import app.route.TextFieldBinding;

import androidx.viewbinding.ViewBindings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Change phone activity.
 */
public final class ChangePhoneActivity extends BaseActivity {

    /**
     * The code below treats primary as the submit section, secondary as the phone field and
     * tertiary as the toolbar. A binding holding other types there fails with ClassCastException.
     */
    public MultiViewBinding binding;
    public boolean isLoading;

    public static final void setLoading(ChangePhoneActivity activity, boolean value) {
        activity.isLoading = value;
        // The label matches the one given to setupSubmitButton and the toolbar title in onCreate.
        FormFieldUtils.setSubmitLoading((MultiViewBinding) activity.binding.primary, value, "Đổi số điện thoại");
    }

    /** The same, as an instance call (the Kotlin coroutine of this screen uses it). */
    public final void setLoading(boolean value) {
        setLoading(this, value);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_change_phone, null, false);
        // Id reported when a required child view is missing
        int missingId = R.id.submit_section;
        View submitView = ViewBindings.findChildViewById(root, R.id.submit_section);
        if (submitView != null) {
            MultiViewBinding submitSection = MultiViewBinding.bindSubmitSection(submitView);
            missingId = R.id.field_phone;
            View phoneView = ViewBindings.findChildViewById(root, R.id.field_phone);
            if (phoneView != null) {
                TextFieldBinding phoneField = TextFieldBinding.bindTextField(phoneView);
                missingId = R.id.toolbar;
                MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, R.id.toolbar);
                if (toolbar != null) {
                    LinearLayout layout = (LinearLayout) root;
                    // Constructor order is layout, submit section, phone field, toolbar, and the
                    // casts below depend on where these land.
                    binding = new MultiViewBinding(layout, submitSection, phoneField, toolbar);
                    setContentView(layout);
                    BaseActivity.setupToolbar(this, (MaterialToolbar) binding.tertiary, "Đổi số điện thoại");

                    // The phone input type is set after setupTextField, so it is the one left in
                    // place even if that helper sets its own.
                    FormFieldUtils.setupTextField((TextFieldBinding) binding.secondary, "Số điện thoại mới", null, null);
                    ((TextInputEditText) ((TextFieldBinding) binding.secondary).input).setInputType(
                        android.text.InputType.TYPE_CLASS_PHONE);
                    // The click listener is attached after the submit button is configured.
                    // ClickHandler gets this activity, which gives it access to binding and
                    // setLoading.
                    FormFieldUtils.setupSubmitButton((MultiViewBinding) binding.primary, "Đổi số điện thoại", null);
                    ((MaterialButton) ((MultiViewBinding) binding.primary).secondary)
                            .setOnClickListener(new ClickHandler(7, this));
                    // Returning skips the throw, which runs only when a required view is missing.
                    return;
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

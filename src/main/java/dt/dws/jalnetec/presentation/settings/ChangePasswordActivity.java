/*
 * Collects the current password, a new password and its confirmation, and leaves submission to a
 * ClickHandler built with this activity. onCreate requires five child views and builds a
 * ChangePasswordBinding. It sets each field's hint, applies one ValueMapper as the password
 * setting on all three fields, and configures the submit section. setLoading records the busy flag
 * in isLoading and passes it, with the button label, to FormFieldUtils.setSubmitLoading.
 * setLoading reads binding, so it must not be called before onCreate has assigned binding.
 */
package dt.dws.jalnetec.presentation.settings;

import dt.dws.jalnetec.R;

import app.database.ValueMapper;

import app.handlers.FormFieldUtils;
import app.handlers.ClickHandler;

import app.dialog.BaseActivity;
import app.dialog.MultiViewBinding;

import app.binding.ChangePasswordBinding;

import app.route.TextFieldBinding;

import androidx.viewbinding.ViewBindings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * Change password activity.
 */
public final class ChangePasswordActivity extends BaseActivity {

    /**
     * Stays null until onCreate finds every required view. Code that dereferences it earlier
     * throws NullPointerException.
     */
    public ChangePasswordBinding binding;
    /**
     * Written only by setLoading, so it matches the value last given to the submit section.
     */
    public boolean isLoading;

    public static final void setLoading(ChangePasswordActivity activity, boolean value) {
        activity.isLoading = value;
        // Uses the same label that onCreate gives to setupSubmitButton and the toolbar title.
        FormFieldUtils.setSubmitLoading(activity.binding.submitSection, value, "Đổi mật khẩu");
    }

    /** The same, as an instance call (the Kotlin coroutine of this screen uses it). */
    public final void setLoading(boolean value) {
        setLoading(this, value);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_change_password, null, false);
        // Id reported when a required child view is missing
        int missingId = R.id.submit_section;
        View submitView = ViewBindings.findChildViewById(root, R.id.submit_section);
        if (submitView != null) {
            MultiViewBinding submitSection = MultiViewBinding.bindSubmitSection(submitView);
            // Lookups run in the order the binding constructor takes its arguments. missingId is
            // always set to the view about to be looked up.
            missingId = R.id.field_confirm_password;
            View confirmView = ViewBindings.findChildViewById(root, R.id.field_confirm_password);
            if (confirmView != null) {
                TextFieldBinding confirmPassword = TextFieldBinding.bindTextField(confirmView);
                missingId = R.id.field_current_password;
                View currentView = ViewBindings.findChildViewById(root, R.id.field_current_password);
                if (currentView != null) {
                    TextFieldBinding currentPassword = TextFieldBinding.bindTextField(currentView);
                    missingId = R.id.field_new_password;
                    View newView = ViewBindings.findChildViewById(root, R.id.field_new_password);
                    if (newView != null) {
                        TextFieldBinding newPassword = TextFieldBinding.bindTextField(newView);
                        missingId = R.id.toolbar;
                        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, R.id.toolbar);
                        if (toolbar != null) {
                            LinearLayout layout = (LinearLayout) root;
                            // Field arguments go confirm, current, new, matching the lookup order
                            // above.
                            binding = new ChangePasswordBinding(layout, submitSection, confirmPassword,
                                    currentPassword, newPassword, toolbar);
                            setContentView(layout);
                            BaseActivity.setupToolbar(this, binding.toolbar, "Đổi mật khẩu");

                            FormFieldUtils.setupTextField(binding.currentPassword, "Mật khẩu hiện tại", null, null);
                            FormFieldUtils.setupTextField(binding.newPassword, "Mật khẩu mới", null, null);
                            // Each field gets only a hint; the two trailing arguments are null for
                            // all three.
                            FormFieldUtils.setupTextField(binding.confirmPassword, "Nhập lại mật khẩu mới", null, null);

                            // One filter instance shared by all password fields
                            ValueMapper inputFilter = new ValueMapper(9);
                            // All three calls receive the same ValueMapper object.
                            FormFieldUtils.setupPasswordField(binding.currentPassword, inputFilter);
                            FormFieldUtils.setupPasswordField(binding.newPassword, inputFilter);
                            FormFieldUtils.setupPasswordField(binding.confirmPassword, inputFilter);

                            // The listener is attached only after setupSubmitButton has configured
                            // the submit section. ClickHandler gets this activity, which gives it
                            // access to binding and setLoading.
                            FormFieldUtils.setupSubmitButton(
                                binding.submitSection, "Đổi mật khẩu", null);
                            ((MaterialButton) binding.submitSection.secondary)
                                    .setOnClickListener(new ClickHandler(6, this));
                            // Returning skips the throw, which is reached only when a lookup
                            // failed.
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

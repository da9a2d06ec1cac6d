/*
 * Holds the views of the password-change layout as final fields; the constructor stores its six
 * arguments and does nothing else.
 */
package app.binding;

import android.widget.LinearLayout;

import app.dialog.MultiViewBinding;
import app.route.TextFieldBinding;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Views of ChangePasswordActivity's layout (activity_change_password): the submit section
 * (MultiViewBinding kind 14), the three password fields and the toolbar.
 */
public final class ChangePasswordBinding {
    public final LinearLayout root;
    /**
     * The submit section is a MultiViewBinding of kind 14, not a single view.
     */
    public final MultiViewBinding submitSection;
    public final TextFieldBinding confirmPassword;
    public final TextFieldBinding currentPassword;
    public final TextFieldBinding newPassword;
    public final MaterialToolbar toolbar;

    /**
     * Arguments follow field order, with confirmPassword before currentPassword; all three share
     * one type, so a swapped pair still compiles.
     */
    public ChangePasswordBinding(LinearLayout root, MultiViewBinding submitSection, TextFieldBinding confirmPassword,
            TextFieldBinding currentPassword, TextFieldBinding newPassword, MaterialToolbar toolbar) {
        this.root = root;
        this.submitSection = submitSection;
        this.confirmPassword = confirmPassword;
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
        this.toolbar = toolbar;
    }
}

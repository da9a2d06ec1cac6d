package app.binding;

import android.widget.LinearLayout;

import app.dialog.MultiViewBinding;
import app.route.RouteListBinding;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Views of ChangePasswordActivity's layout (activity_change_password): the submit section
 * (MultiViewBinding kind 14), the three password fields and the toolbar.
 */
public final class ChangePasswordBinding {
    public final LinearLayout root;
    public final MultiViewBinding submitSection;
    public final RouteListBinding confirmPassword;
    public final RouteListBinding currentPassword;
    public final RouteListBinding newPassword;
    public final MaterialToolbar toolbar;

    public ChangePasswordBinding(LinearLayout root, MultiViewBinding submitSection, RouteListBinding confirmPassword,
            RouteListBinding currentPassword, RouteListBinding newPassword, MaterialToolbar toolbar) {
        this.root = root;
        this.submitSection = submitSection;
        this.confirmPassword = confirmPassword;
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
        this.toolbar = toolbar;
    }
}

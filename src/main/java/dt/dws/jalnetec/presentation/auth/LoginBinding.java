package dt.dws.jalnetec.presentation.auth;

import android.widget.ScrollView;
import android.widget.TextView;

import app.dialog.MultiViewBinding;
import app.route.TextFieldBinding;

/**
 * Views of LoginActivity's layout (activity_login): the login button section (bound with
 * MultiViewBinding.bindButtonAndIndicator), the password and username fields, and the version.
 */
public final class LoginBinding {
    public final ScrollView root;
    public final MultiViewBinding buttons;
    public final TextFieldBinding password;
    public final TextFieldBinding username;
    public final TextView version;

    public LoginBinding(ScrollView root, MultiViewBinding buttons, TextFieldBinding password,
            TextFieldBinding username, TextView version) {
        this.root = root;
        this.buttons = buttons;
        this.password = password;
        this.username = username;
        this.version = version;
    }
}

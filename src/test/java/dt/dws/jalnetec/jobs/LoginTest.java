/*
 * Checks the way in through the Phone helper: a fresh launch shows LoginActivity, nv01 with the
 * right password reaches Home, and a second launch with the stored session skips login.
 */
package dt.dws.jalnetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dt.dws.jalnetec.Phone;
import dt.dws.jalnetec.presentation.auth.LoginActivity;
import dt.dws.jalnetec.presentation.home.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J01 launch and J02 log in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void launchShowsLoginTheRightPasswordOpensHomeAndARestartKeepsTheUser() throws Exception {
        Phone.launch();
        assertEquals(LoginActivity.class, Phone.screen().getClass());
        Phone.logIn("nv01", "123456");
        assertEquals(HomeActivity.class, Phone.screen().getClass());
        assertTrue(Phone.texts(), Phone.texts().contains("Nguyễn Văn An"));
        // Started again with the user and token stored, the splash goes straight to Home.
        Phone.launch();
        assertEquals(HomeActivity.class, Phone.screen().getClass());
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysOnLoginWithTheAppsMessage() throws Exception {
        Phone.launch();
        // A rejected password must leave the login screen open and show the app's own message.
        Phone.logIn("nv01", "wrong");
        assertEquals(LoginActivity.class, Phone.screen().getClass());
        assertTrue(Phone.texts(), Phone.texts().contains("Tài khoản hoặc mật khẩu không đúng"));
        // An empty password is refused before any Home opens, with a separate message.
        Phone.logIn("nv01", "");
        assertTrue(Phone.texts(), Phone.texts().contains("Vui lòng nhập mật khẩu"));
    }
}

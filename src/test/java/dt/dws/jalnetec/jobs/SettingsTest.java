package dt.dws.jalnetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;
import dt.dws.jalnetec.App;
import dt.dws.jalnetec.Phone;
import dt.dws.jalnetec.presentation.home.HomeActivity;
import dt.dws.jalnetec.presentation.settings.SettingsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J30 the user profile, J31 online mode, J32 font size, on the Settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    static String text(String id) {
        return ((TextView) Phone.find(id)).getText().toString();
    }

    /** The text of the view {@code child} inside the row {@code id}. */
    static String row(String id, String child) {
        return ((TextView) Phone.find(id).findViewById(Phone.screen().getResources()
                .getIdentifier(child, "id", Phone.screen().getPackageName()))).getText().toString();
    }

    @Test
    public void settingsShowTheLoggedInUsersProfile() throws Exception {
        Phone.launch();
        Phone.logIn("nv02", "654321");
        Phone.tap("tile_settings");
        assertEquals("Trần Thị Bích", text("user_name"));
        assertEquals("Nhân viên ghi chỉ số", text("user_address"));
        assertEquals("nv02", row("row_employee_id", "value"));
        assertEquals("Chi nhánh TP Cao Lãnh", row("row_workplace", "value"));
        assertEquals("0918765432", row("row_phone", "value"));
    }

    @Test
    public void theOnlineSwitchTurnsOnlineModeOnAndOffAndIsRemembered() throws Exception {
        Phone.launch();
        Phone.logIn("nv01", "123456");
        Phone.tap("tile_settings");
        CompoundButton toggle = (CompoundButton) Phone.find("online_switch");
        assertFalse(toggle.isChecked());
        // A tap on the switch itself works like a tap on its row.
        Phone.tap("online_switch");
        assertTrue(app().container.syncManager.getOnlineMode().getValue());
        assertEquals("1", app().container.cachedStore.readKeyValue("online_mode"));
        assertTrue(((CompoundButton) Phone.find("online_switch")).isChecked());

        // Shown again on a new Settings screen, and what the reading screen's menu reads.
        Phone.back();
        Phone.tap("tile_settings");
        assertTrue(((CompoundButton) Phone.find("online_switch")).isChecked());
        Phone.tap("Chế độ trực tuyến");
        assertFalse(app().container.syncManager.getOnlineMode().getValue());
        assertEquals("0", app().container.cachedStore.readKeyValue("online_mode"));
        assertFalse(((CompoundButton) Phone.find("online_switch")).isChecked());
    }

    @Test
    public void aNewFontSizeIsKeptAndAppliedToThisAndTheOtherScreens() throws Exception {
        Phone.launch();
        Phone.logIn("nv01", "123456");
        float homeBefore = ((TextView) Phone.find("user_name")).getTextSize();
        Phone.tap("tile_settings");
        assertEquals("Hiện tại: Lớn", row("setting_font_size", "row_subtitle"));
        Phone.tap("Cỡ chữ");
        Phone.tap("Rất lớn");
        Phone.settle(200);
        assertEquals(SettingsActivity.class, Phone.screen().getClass());
        assertEquals("EXTRA_LARGE", app().getSharedPreferences("ui", Context.MODE_PRIVATE).getString("font_level", null));
        assertEquals("Hiện tại: Rất lớn", row("setting_font_size", "row_subtitle"));
        assertEquals(1.15f, Phone.screen().getResources().getConfiguration().fontScale, 0.001f);

        // Home, built before the change, is rebuilt with the new size when shown again.
        Phone.back();
        assertEquals(HomeActivity.class, Phone.screen().getClass());
        assertEquals(1.15f, Phone.screen().getResources().getConfiguration().fontScale, 0.001f);
        // Larger; from API 34 large text grows less than the factor (non-linear font scaling).
        assertTrue(((TextView) Phone.find("user_name")).getTextSize() > homeBefore);
    }
}

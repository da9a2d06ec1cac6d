/*
 * Checks the settings, account and support screens end to end. Most tests log in as nv01 through
 * openSettings, while the status-bar test opens a customer instead. Each works a form by view id
 * or label, then compares what the screen shows with what Phone.server or the app's key-value
 * store holds afterwards. Reading the server's user record and its files map confirms the effect
 * the app caused, not only the message it showed.
 */
package dt.dws.jalnetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dt.dws.jalnetec.App;
import dt.dws.jalnetec.Phone;
import dt.dws.jalnetec.presentation.auth.LoginActivity;
import dt.dws.jalnetec.presentation.home.HomeActivity;
import dt.dws.jalnetec.presentation.settings.ChangePasswordActivity;
import dt.dws.jalnetec.presentation.settings.SettingsActivity;
import dt.dws.jalnetec.presentation.settings.SupportUploadActivity;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings, account and support jobs against the backend stand-in: J33 change the password, J34
 * change the phone number, J35 fetch print templates, J39 send support data; and J41, the status
 * bar of the readings waiting to be sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAccountTest {
    /**
     * Launches the app, logs in as nv01 and taps the settings tile, failing at once if that does
     * not land on SettingsActivity.
     */
    private static void openSettings() throws Exception {
        Phone.launch();
        Phone.logIn("nv01", "123456");
        Phone.tap("Cài đặt");
        assertEquals(SettingsActivity.class, Phone.screen().getClass());
    }

    @Test
    public void changePasswordChecksTheFormThenOnlyTheNewPasswordLogsIn() throws Exception {
        openSettings();
        Phone.tap("setting_change_password");
        assertEquals(ChangePasswordActivity.class, Phone.screen().getClass());
        Phone.type("field_new_password", "abc");
        Phone.type("field_confirm_password", "abd");
        // The form shows three errors together: an empty current password, a new password under
        // six characters, and a confirmation that differs.
        Phone.tap("progress_button");
        String shown = Phone.texts();
        assertTrue(shown, shown.contains("Không được để trống"));
        assertTrue(shown, shown.contains("Tối thiểu 6 ký tự"));
        assertTrue(shown, shown.contains("Mật khẩu không khớp"));
        // The server's password is unchanged, so the invalid form sent nothing.
        assertEquals("123456", Phone.server.user("nv01").getString("PASSWORD"));

        Phone.type("field_current_password", "123456");
        Phone.type("field_new_password", "matkhau9");
        Phone.type("field_confirm_password", "matkhau9");
        Phone.tap("progress_button");
        assertTrue(Phone.texts(), Phone.waitFor("Đổi mật khẩu thành công! Vui lòng đăng nhập lại.", 15000));
        Phone.tap("Đã hiểu");
        assertEquals(LoginActivity.class, Phone.screen().getClass());
        // After the change, the old password is refused and only the new one reaches Home.
        assertEquals("matkhau9", Phone.server.user("nv01").getString("PASSWORD"));
        Phone.logIn("nv01", "123456");
        assertTrue(Phone.texts(), Phone.texts().contains("Tài khoản hoặc mật khẩu không đúng"));
        Phone.logIn("nv01", "matkhau9");
        assertEquals(HomeActivity.class, Phone.screen().getClass());
    }

    @Test
    public void changePhoneIsKeptByTheServerAndShownOnTheProfile() throws Exception {
        openSettings();
        Phone.tap("setting_change_phone");
        // The spaces around the number are dropped: the server keeps 0987654321 and the profile
        // shows that value.
        Phone.type("field_phone", " 0987654321 ");
        Phone.tap("progress_button");
        Phone.settle(500);
        assertEquals(SettingsActivity.class, Phone.screen().getClass());
        String shown = Phone.texts();
        assertTrue(shown, shown.contains("Đổi số điện thoại thành công!"));
        assertTrue(shown, shown.contains("Số điện thoại:\n0987654321\n"));
        assertEquals("0987654321", Phone.server.user("nv01").getString("SDT"));
    }

    @Test
    public void changePhoneShowsTheServersRefusalAndStaysOnTheForm() throws Exception {
        openSettings();
        Phone.tap("setting_change_phone");
        Phone.type("field_phone", "09-87");
        Phone.tap("progress_button");
        // The refusal text is the server's answer; the server keeps 0903123456, and the profile
        // still shows it after going back.
        assertTrue(Phone.texts(), Phone.waitFor("Số điện thoại không hợp lệ", 15000));
        Phone.tap("Đóng");
        assertEquals("0903123456", Phone.server.user("nv01").getString("SDT"));
        Phone.back();
        assertTrue(Phone.texts(), Phone.texts().contains("Số điện thoại:\n0903123456\n"));
    }

    @Test
    public void fetchPrintTemplatesStoresTheServersTemplates() throws Exception {
        openSettings();
        app.database.AppDataStore store = ((App) RuntimeEnvironment.getApplication()).container.cachedStore;
        // The key is absent before the fetch, so any stored value can only come from the fetch.
        assertNull(store.readKeyValue("receipt_templates"));
        Phone.tap("setting_print_templates");
        assertTrue(Phone.texts(), Phone.waitFor("Đã cập nhật 4 mẫu in.", 15000));
        // Reads the same JSON file the server serves, at period.templates, and compares each of
        // the four templates in string form with what the app stored.
        JSONObject served = new JSONObject(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/backend-data.json")), "UTF-8")).getJSONObject("period").getJSONObject("templates");
        JSONObject stored = new JSONObject(store.readKeyValue("receipt_templates"));
        assertEquals(4, stored.length());
        for (String name : new String[]{"phieuBao_nuoc", "phieuBao_nuocrac", "bienNhan_nuoc", "bienNhan_nuocrac"}) {
            assertEquals(name, served.get(name).toString(), stored.getString(name));
        }
    }

    @Test
    public void supportUploadSendsTheDatabaseZipToTheServer() throws Exception {
        openSettings();
        Phone.tap("setting_support_upload");
        assertEquals(SupportUploadActivity.class, Phone.screen().getClass());
        Phone.tap("progress_button");
        assertTrue(Phone.texts(), Phone.waitFor("Gửi dữ liệu hỗ trợ thành công!", 15000));
        // Exactly one file reached the server; its name is twelve digits followed by _nv01_, and
        // the zip must hold jalnetec.db.
        assertEquals(Phone.server.files.keySet().toString(), 1, Phone.server.files.size());
        Map.Entry<String, byte[]> sent = Phone.server.files.entrySet().iterator().next();
        assertTrue(sent.getKey(), sent.getKey().matches("\\d{12}_nv01_.*"));
        Set<String> entries = new LinkedHashSet<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(sent.getValue()))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) entries.add(e.getName());
        }
        assertTrue(entries.toString(), entries.contains("jalnetec.db"));
    }

    /** Lets the app run until the bottom status bar shows {@code until} (at most 4 s), noting each text it shows. */
    private static void watchBar(List<String> seen, String until) throws Exception {
        // Polls every 20 ms until four seconds pass or the wanted text has been seen. Only lines
        // starting with the three status prefixes count, and a line equal to the last one noted is
        // skipped, so seen lists the bar's changes in order.
        for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end && !seen.contains(until); ) {
            Phone.settle(20);
            for (String line : Phone.texts().split("\n")) {
                if ((line.startsWith("Trực tuyến") || line.startsWith("Đã gửi") || line.startsWith("Gửi lỗi"))
                        && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(line))) seen.add(line);
            }
        }
    }

    @Test
    public void statusBarShowsTheOnlineSendAndItsEnd() throws Exception {
        Steps.openCustomer("Phạm Thị Cúc");
        Phone.tap("OFFLINE");
        assertTrue(Phone.texts(), Phone.texts().contains("Đã chuyển ONLINE"));
        List<String> bar = new ArrayList<>();
        // The stand-in answers one request at a time (its handler holds its lock): holding that
        // lock keeps the send open, as a slow network would, until the bar has shown it.
        synchronized (Phone.server) {
            Phone.type("reading_csm_input", "560");
            Phone.tap("reading_save_button");
            // 560 may raise the consumption warning, and confirming it lets the save go on.
            if (Phone.texts().contains("Sản lượng chênh lệch")) Phone.tap("alert_btn_confirm");
            // Inside the lock the send cannot finish, so the sending state must appear here; the
            // watch after the lock is released waits for the end state.
            watchBar(bar, "Trực tuyến • đang gửi 1 mục…");
        }
        watchBar(bar, "Đã gửi xong");
        // The bar must show exactly these two states, in this order, with nothing else between
        // them.
        assertEquals(Arrays.asList("Trực tuyến • đang gửi 1 mục…", "Đã gửi xong"), bar);
        JSONObject cuc = null;
        // Finds the customer by name in the server's list for route DP001 and the given period;
        // cuc keeps the last match.
        for (JSONObject c : Phone.server.customers("DP001", 2026, 12)) {
            if (c.getString("TENKH").equals("Phạm Thị Cúc")) cuc = c;
        }
        assertEquals(560, cuc.getInt("CSM"));
    }
}

package dt.dws.jalnetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.database.AppDatabaseHelper;
import app.database.OfflineStore;
import dt.dws.jalnetec.App;
import dt.dws.jalnetec.AppContainer;
import dt.dws.jalnetec.Phone;
import dt.dws.jalnetec.presentation.auth.LoginActivity;
import dt.dws.jalnetec.presentation.home.HomeActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J03 switch account with unsent data, J04 session expired, J05 log out from Home. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    static AppContainer container() {
        return ((App) RuntimeEnvironment.getApplication()).container;
    }

    static String kv(String key) {
        return container().session.prefs.readKeyValue(key);
    }

    @Test
    public void logoutFromHomeAsksThenDropsTheTokenButKeepsUserAndData() throws Exception {
        Phone.launch();
        Phone.logIn("nv01", "123456");
        Phone.tap("tile_logout");
        assertTrue(Phone.texts(), Phone.texts().contains("Bạn có chắc chắn muốn đăng xuất?"));
        Phone.tap("alert_btn_cancel");
        assertEquals(HomeActivity.class, Phone.screen().getClass());
        assertNotNull(kv("token"));

        Phone.tap("tile_logout");
        Phone.tap("alert_btn_confirm");
        assertEquals(LoginActivity.class, Phone.screen().getClass());
        assertNull(kv("token"));
        // The user and the routes stay: the name is prefilled and Home's data is still there.
        assertTrue(Phone.texts(), Phone.texts().contains("nv01"));
        assertNotNull(kv("currentUser"));
        assertTrue(routeCount() > 0);
        // Home went with the task: back closes the app instead of returning there.
        Phone.back();
        assertFalse(Phone.texts().contains("Đăng xuất"));
    }

    @Test
    public void aSessionTheServerEndedSendsTheUserBackToLoginWithTheNotice() throws Exception {
        Phone.launch();
        Phone.logIn("nv01", "123456");
        Phone.tap("tile_data");
        Phone.server.forgetSessions();
        Phone.tap("Nguyễn Huệ - Phường 1");
        Phone.tap("Tải");
        assertTrue(Phone.texts(), Phone.waitFor("Phiên đăng nhập đã hết hạn", 15000));
        assertEquals(LoginActivity.class, Phone.screen().getClass());
        assertNull(kv("token"));
        Phone.tap("Đã hiểu");
        // A new login is not sent back again by the old expiry.
        Phone.logIn("nv01", "123456");
        assertEquals(HomeActivity.class, Phone.screen().getClass());
        Phone.settle(300);
        assertEquals(HomeActivity.class, Phone.screen().getClass());
    }

    @Test
    public void switchingAccountWithUnsentReadingsBacksUpAsksAndClearsTheData() throws Exception {
        Phone.launch();
        Phone.logIn("nv01", "123456");
        recordOneReading();
        assertEquals(1, unsent());
        Phone.tap("tile_logout");
        Phone.tap("alert_btn_confirm");

        Phone.logIn("nv02", "654321");
        assertTrue(Phone.texts(), Phone.waitFor("Còn 1 khách hàng chưa upload ở tuyến: DP001", 15000));
        Phone.tap("alert_btn_confirm");
        assertTrue(Phone.texts(), Phone.waitFor("Vẫn đổi tài khoản?", 15000));
        assertTrue(Phone.texts(), Phone.texts().contains("Dữ liệu chưa upload đã được sao lưu"));
        // Declining keeps everything.
        Phone.tap("alert_btn_cancel");
        assertEquals(LoginActivity.class, Phone.screen().getClass());
        assertEquals(1, unsent());

        Phone.tap("progress_button");
        assertTrue(Phone.waitFor("Còn 1 khách hàng chưa upload ở tuyến: DP001", 15000));
        Phone.tap("alert_btn_confirm");
        assertTrue(Phone.waitFor("Vẫn đổi tài khoản?", 15000));
        Phone.tap("Vẫn đổi");
        Phone.waitFor("Trần Thị Bích", 15000);
        assertEquals(HomeActivity.class, Phone.screen().getClass());
        assertTrue(Phone.texts(), Phone.texts().contains("Trần Thị Bích"));
        assertEquals(0, unsent());
        assertEquals("the reading is gone", 0, customerCount());
        // The backup went to Download/WATERCO_GhiChiSo/backups/<day> through the media store.
        boolean backedUp = false;
        for (ShadowContentResolver.InsertStatement s : shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements()) {
            String name = s.getContentValues().getAsString("_display_name");
            backedUp |= name.startsWith("backup_full_") && name.contains("_nv01_") && name.endsWith("_doi_tai_khoan.zip")
                    && s.getContentValues().getAsString("relative_path").startsWith("Download/WATERCO_GhiChiSo/backups/");
        }
        assertTrue(backedUp);
    }

    /** From Home: downloads route DP001 on the Data screen, records a new index for its first customer, back to Home. */
    private static void recordOneReading() throws Exception {
        Phone.tap("tile_data");
        Steps.download(Steps.ROUTE, "Tải");
        Phone.back();
        Steps.openCustomerList(Steps.ROUTE);
        Steps.open("Lê Văn Bình");
        // 13 m³, as usual. No period was initialised, so the app saves it and says it has no tariffs to bill it.
        Phone.type("reading_csm_input", "1258");
        Phone.settle(500);
        Phone.tap("reading_save_button");
        for (int i = 0; i < 100 && unsent() == 0; i++) Phone.settle(50);
        while (!(Phone.screen() instanceof HomeActivity)) Phone.back();
    }

    /** The app's own store over its database. */
    private static OfflineStore store() {
        return new OfflineStore(AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()), 0);
    }

    private static int unsent() {
        return store().countNeedUpload(null);
    }

    private static int customerCount() {
        return store().getCustomer("KH001001") == null ? 0 : 1;
    }

    private static int routeCount() {
        return store().countRoutes(null, "");
    }
}

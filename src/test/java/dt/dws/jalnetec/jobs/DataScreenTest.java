package dt.dws.jalnetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.viewpager2.widget.ViewPager2;
import app.database.AppDataStore;
import app.database.OfflineStore;
import app.sync.SyncManager;
import dt.dws.jalnetec.Phone;
import java.util.Calendar;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Data screen: J08 choose the period, J09 initialise it, J10 browse and search the routes,
 * J11 download a route, J12 upload its readings, J13 reload after a background sync report;
 * against the backend stand-in (nv01, routes DP001 "Nguyễn Huệ - Phường 1" and DP002, period 12/2026).
 */
@RunWith(RobolectricTestRunner.class)
public class DataScreenTest {
    private static OfflineStore store() {
        return (OfflineStore) Steps.container().routes.database;
    }

    /** From the start: DP001 downloaded, KH001003 read (895) and saved offline, back on Data. */
    private static void oneReadingToSend() throws Exception {
        Steps.routeDownloaded();
        Phone.back();
        Steps.openCustomerList("Nguyễn Huệ - Phường 1");
        Steps.read("Huỳnh Văn Dũng", "895");
        Phone.back();
        Phone.back();
        Phone.tap("Dữ liệu");
        assertTrue(Phone.texts(), Phone.waitFor("Cần truyền: 1", 15000));
    }

    @Test
    public void pickedPeriodIsShownButKeptOnlyByAnInit() throws Exception {
        Phone.launch();
        Phone.logIn("nv01", "123456");
        Phone.tap("Dữ liệu");
        Steps.pickPeriod(11, 2025);
        assertTrue(Phone.texts(), Phone.texts().contains("Kỳ hiện tại: 11/2025"));
        // The wheels open on the period shown: choosing again without turning them keeps it.
        Phone.tap("period_row");
        Phone.tap("btn_confirm");
        assertTrue(Phone.texts(), Phone.texts().contains("Kỳ hiện tại: 11/2025"));
        // Not initialised: on the next visit the screen offers the current month again.
        Phone.back();
        Phone.tap("Dữ liệu");
        Phone.tap("btn_period_toggle");
        Calendar now = Calendar.getInstance();
        String today = String.format("Kỳ hiện tại: %02d/%d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR));
        assertTrue(Phone.texts(), Phone.texts().contains(today));
    }

    @Test
    public void initStoresThePeriodTariffsTemplatesAndBankOfTheServer() throws Exception {
        Steps.initPeriod();
        AppDataStore kv = Steps.container().cachedStore;
        assertEquals(12, kv.loadPeriod().month);
        assertEquals(2026, kv.loadPeriod().year);
        assertEquals(5, kv.loadTariffs().appliedQuotas.size());
        assertEquals("0011000123456", kv.loadBankInfo().soTk);
        assertNotNull(kv.getReceiptTemplate("phieuBao_nuoc"));
        assertTrue(Phone.texts(), Phone.texts().contains("Nguyễn Huệ - Phường 1"));
        // The period stays the chosen one on the next visit.
        Phone.back();
        Phone.tap("Dữ liệu");
        Phone.tap("btn_period_toggle");
        assertTrue(Phone.texts(), Phone.texts().contains("Kỳ hiện tại: 12/2026"));
    }

    @Test
    public void searchNarrowsTheRoutesAndTheNavSwitchesTabs() throws Exception {
        Steps.initPeriod();
        Phone.type("edt_search", "le loi");
        assertTrue(Phone.texts(), Phone.settleUntil(() -> !Phone.texts().contains("Nguyễn Huệ - Phường 1"), 5000));
        assertTrue(Phone.texts(), Phone.texts().contains("Lê Lợi - Phường 2"));
        Phone.type("edt_search", "");
        assertTrue(Phone.texts(), Phone.waitFor("Nguyễn Huệ - Phường 1", 15000));
        ViewPager2 pager = (ViewPager2) Phone.find("pager");
        Phone.tap("nav_usage");
        assertEquals(1, pager.getCurrentItem());
        Phone.tap("nav_routes");
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void downloadFillsTheRouteAndAReloadAsksFirst() throws Exception {
        Steps.routeDownloaded();
        // Two readings GDH_KH (unusual) and one GDH_BT with a reader: 3 of 8 done, 2 unusual.
        assertTrue(Phone.texts(), Phone.waitFor("Đã tải: 3/8", 15000));
        assertTrue(Phone.texts(), Phone.texts().contains("Bất thường: 2"));
        assertEquals(8, store().getRouteStats("DP001").total);
        Phone.tap("Nguyễn Huệ - Phường 1");
        assertTrue(Phone.texts(), Phone.texts().contains("Tải lại sẽ ghi đè toàn bộ dữ liệu hiện tại của tuyến. Bạn có chắc?"));
        Phone.tap("Tải lại");
        assertTrue(Phone.settleUntil(() -> !Phone.texts().contains("Đang tải tuyến"), 10000));
        assertEquals(8, store().getRouteStats("DP001").total);
    }

    @Test
    public void uploadSendsTheReadingsAndALaterDownloadReturnsThem() throws Exception {
        oneReadingToSend();
        // A route with unsent readings uploads instead of downloading.
        Phone.tap("Nguyễn Huệ - Phường 1");
        Phone.tap("Upload");
        assertTrue(Phone.texts(), Phone.waitFor("Upload tuyến Nguyễn Huệ - Phường 1 thành công!", 10000));
        assertTrue(Phone.texts(), Phone.waitFor("Cần truyền: 0", 15000));
        JSONObject sent = Phone.server.customers("DP001", 2026, 12).get(2);
        assertEquals("KH001003", sent.getString("IDKH"));
        assertEquals(895, sent.getInt("CSM"));
        Phone.tap("Đã hiểu");
        Steps.download("Nguyễn Huệ - Phường 1", "Tải lại");
        assertEquals(Double.valueOf(895), store().getCustomer("KH001003").currentReading);
        assertTrue(Phone.texts(), Phone.waitFor("Đã tải: 4/8", 15000));
    }

    @Test
    public void aBackgroundSyncReportReloadsTheShownLists() throws Exception {
        oneReadingToSend();
        // The reading goes out in the background while the Data screen stays open (as after a
        // save in online mode); its report alone must refresh the stats.
        SyncManager sync = Steps.container().syncManager;
        sync.setOnlineMode(true);
        sync.enqueueSync("KH001003");
        assertTrue(Phone.texts(), Phone.waitFor("Cần truyền: 0", 15000));
        assertEquals(895, Phone.server.customers("DP001", 2026, 12).get(2).getInt("CSM"));
    }

    @Test
    public void initWithUnsentReadingsWarnsAndErasesThemOnlyWhenConfirmed() throws Exception {
        oneReadingToSend();
        Phone.tap("btn_period_toggle");
        Steps.startInit();
        // The refusal names the route; dismissing it offers to erase.
        assertTrue(Phone.texts(), Phone.waitFor("Còn 1 khách hàng chưa upload ở tuyến: DP001", 15000));
        Phone.tap("alert_btn_confirm");
        assertTrue(Phone.texts(), Phone.texts().contains("Xoá dữ liệu chưa upload?"));
        Phone.tap("Hủy");
        Phone.settle(300);
        assertEquals(1, store().getRouteStats("DP001").pending);
        Steps.startInit();
        assertTrue(Phone.texts(), Phone.waitFor("Còn 1 khách hàng chưa upload ở tuyến: DP001", 15000));
        Phone.tap("alert_btn_confirm");
        Phone.tap("Vẫn khởi tạo");
        assertTrue(Phone.texts(), Phone.waitFor("Đã khởi tạo kỳ 12/2026", 10000));
        assertEquals(0, store().getRouteStats("DP001").total);
    }

    @Test
    public void aFailedUploadKeepsTheReadingsToSend() throws Exception {
        oneReadingToSend();
        Phone.server.stop();
        Phone.tap("Nguyễn Huệ - Phường 1");
        Phone.tap("Upload");
        assertTrue(Phone.settleUntil(() -> !Phone.texts().contains("Đang upload tuyến"), 10000));
        assertFalse(Phone.texts(), Phone.texts().contains("thành công"));
        assertNotNull(Phone.find("alert_message"));
        assertEquals(1, store().getRouteStats("DP001").pending);
    }
}

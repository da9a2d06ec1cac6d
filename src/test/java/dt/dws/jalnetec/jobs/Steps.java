package dt.dws.jalnetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import dt.dws.jalnetec.AppContainer;
import app.dialog.BaseActivity;
import dt.dws.jalnetec.Phone;
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;
import dt.dws.jalnetec.presentation.reading.CustomerListActivity;

/** A reader's steps, the one way in for every job test; each one starts and ends where it says. */
final class Steps {
    static final String ROUTE = "Nguyễn Huệ - Phường 1";

    private Steps() {
    }

    static AppContainer container() {
        return ((BaseActivity) Phone.screen()).getContainer();
    }

    /** Drags a wheel of the period picker until the row with that label sits in its middle. */
    static void spin(String wheel, String label) throws Exception {
        RecyclerView w = (RecyclerView) Phone.find(wheel);
        for (int tries = 0; tries < 40; tries++) {
            for (int i = 0; i < w.getChildCount(); i++) {
                View c = w.getChildAt(i);
                if (label.contentEquals(((TextView) c).getText())) {
                    w.scrollBy(0, (c.getTop() + c.getBottom()) / 2 - w.getHeight() / 2);
                    Phone.settle(100);
                    return;
                }
            }
            w.scrollBy(0, w.getHeight() / 2);
            Phone.settle(50);
        }
        throw new AssertionError("no '" + label + "' on " + wheel);
    }

    /** On the Data screen: opens the period panel and picks month/year in the bottom sheet. */
    static void pickPeriod(int month, int year) throws Exception {
        if (!Phone.texts().contains("Chạm để chọn kỳ")) Phone.tap("btn_period_toggle");
        Phone.tap("period_row");
        spin("wheel_month", "Tháng " + month);
        spin("wheel_year", String.valueOf(year));
        Phone.tap("btn_confirm");
    }

    /** From the start: logs in as nv01, opens Data and initialises period 12/2026 (the stand-in's period). */
    static void initPeriod() throws Exception {
        Phone.launch();
        Phone.logIn("nv01", "123456");
        Phone.tap("Dữ liệu");
        pickPeriod(12, 2026);
        startInit();
        assertTrue(Phone.texts(), Phone.waitFor("Đã khởi tạo kỳ 12/2026", 15000));
    }

    /** On the Data screen, period panel open: "Khởi tạo", and yes once the app asks (it has the login's routes). */
    static void startInit() throws Exception {
        Phone.tap("btn_init_period");
        Phone.await("Khởi tạo kỳ mới", 10000);
        Phone.tap("alert_btn_confirm");
    }

    /** On the Data screen: downloads (or re-downloads) a route's customers, confirming with that button. */
    static void download(String routeName, String confirm) throws Exception {
        Phone.tap(routeName);
        Phone.tap(confirm);
        String done = "Tải tuyến " + routeName + " thành công!";
        assertTrue(Phone.texts(), Phone.settleUntil(
                () -> !Phone.texts().contains("Đang tải tuyến") && Phone.texts().contains(done), 15000));
        Phone.settle(200);
    }

    /** From the start to the Data screen with DP001 "Nguyễn Huệ - Phường 1" downloaded for 12/2026. */
    static void routeDownloaded() throws Exception {
        initPeriod();
        download(ROUTE, "Tải");
    }

    /**
     * From the start to the reading screen of that DP001 customer: the route downloaded, the
     * phone's permissions allowed on Home (which asked at the start), the customer list, the customer.
     */
    static void openCustomer(String name) throws Exception {
        routeDownloaded();
        Phone.back();
        Phone.permit(true);
        openCustomerList(ROUTE);
        open(name);
    }

    /** From Home: "Ghi chỉ số", the route, then the customer list of that route, fully loaded. */
    static void openCustomerList(String routeName) throws Exception {
        Phone.tap("Ghi chỉ số");
        assertTrue(Phone.texts(), Phone.waitFor(routeName, 15000));
        Phone.tap(routeName);
        assertTrue(Phone.texts(), Phone.waitFor("Kết quả có", 15000));
    }

    /**
     * On the customer list: opens the customer named; one further down than the screen shows is
     * searched for (in lower case, so that the search field does not read as the name).
     */
    static void open(String name) throws Exception {
        if (!Phone.texts().contains(name + "\n")) {
            Phone.type("search_view_edit_text", name.toLowerCase(java.util.Locale.ROOT));
            assertTrue(Phone.texts(), Phone.waitFor(name + "\n", 15000));
        }
        Phone.tap(name);
        assertTrue(Phone.texts(), Phone.settleUntil(() -> Phone.screen() instanceof ReadingDetailActivity
                && Phone.texts().contains("CSC: "), 8000));
        assertEquals(name, ((TextView) Phone.find("reading_customer_name")).getText().toString());
    }

    /** On the reading screen: saves, taking the app's consumption warning if it asks, until the reading is recorded. */
    static void save() throws Exception {
        Phone.tap("reading_save_button");
        assertTrue(Phone.texts(), Phone.settleUntil(() -> Phone.texts().contains("Đã ghi chỉ số")
                || Phone.texts().contains("Sản lượng chênh lệch"), 15000));
        if (!Phone.texts().contains("Đã ghi chỉ số")) {
            Phone.tap("Chấp nhận");
            assertTrue(Phone.texts(), Phone.waitFor("Đã ghi chỉ số", 15000));
        }
    }

    /** On the customer list: records the customer's new index, saves, and goes back to the list. */
    static void read(String name, String newIndex) throws Exception {
        open(name);
        Phone.type("reading_csm_input", newIndex);
        Phone.settle(500);
        save();
        Phone.back();
        assertTrue(Phone.settleUntil(() -> Phone.screen() instanceof CustomerListActivity, 5000));
        Phone.settle(500);
    }
}

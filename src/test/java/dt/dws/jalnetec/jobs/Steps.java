package dt.dws.jalnetec.jobs;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import dt.dws.jalnetec.AppContainer;
import app.dialog.BaseActivity;
import dt.dws.jalnetec.Phone;
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;
import dt.dws.jalnetec.presentation.reading.CustomerListActivity;

/** A reader's steps shared by the data-screen and reading-list tests; each one starts and ends where it says. */
final class Steps {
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
        Phone.tap("btn_init_period");
        // The routes of the login are local data already, so the app asks first.
        Phone.tap("Khởi tạo");
        assertTrue(Phone.texts(), Phone.waitFor("Đã khởi tạo kỳ 12/2026", 10000));
    }

    /** On the Data screen: downloads (or re-downloads) a route's customers, confirming with that button. */
    static void download(String routeName, String confirm) throws Exception {
        Phone.tap(routeName);
        Phone.tap(confirm);
        String done = "Tải tuyến " + routeName + " thành công!";
        assertTrue(Phone.texts(), Phone.settleUntil(
                () -> !Phone.texts().contains("Đang tải tuyến") && Phone.texts().contains(done), 10000));
        Phone.settle(200);
    }

    /** From the start to the Data screen with DP001 "Nguyễn Huệ - Phường 1" downloaded for 12/2026. */
    static void routeDownloaded() throws Exception {
        initPeriod();
        download("Nguyễn Huệ - Phường 1", "Tải");
    }

    /** From Home: "Ghi chỉ số", the route, then the customer list of that route, fully loaded. */
    static void openCustomerList(String routeName) throws Exception {
        Phone.tap("Ghi chỉ số");
        assertTrue(Phone.texts(), Phone.waitFor(routeName, 15000));
        Phone.tap(routeName);
        assertTrue(Phone.texts(), Phone.waitFor("Kết quả có", 15000));
    }

    /** On the customer list: opens the customer named (found by the search text given). */
    static void open(String search, String name) throws Exception {
        Phone.type("search_view_edit_text", search);
        assertTrue(Phone.texts(), Phone.waitFor(name, 15000));
        Phone.tap(name);
        assertTrue(Phone.texts(), Phone.settleUntil(() -> Phone.screen() instanceof ReadingDetailActivity
                && Phone.texts().contains("CSC: "), 8000));
    }

    /** On the customer list: records the customer's new index, saves, and goes back to the list. */
    static void read(String search, String name, String newIndex) throws Exception {
        open(search, name);
        Phone.type("reading_csm_input", newIndex);
        Phone.settle(500);
        Phone.tap("reading_save_button");
        assertTrue(Phone.texts(), Phone.waitFor("Đã ghi chỉ số", 15000));
        Phone.back();
        assertTrue(Phone.settleUntil(() -> Phone.screen() instanceof CustomerListActivity, 5000));
        Phone.settle(500);
    }
}

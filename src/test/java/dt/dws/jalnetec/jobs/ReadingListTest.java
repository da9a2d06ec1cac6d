package dt.dws.jalnetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import app.database.OfflineStore;
import dt.dws.jalnetec.Phone;
import dt.dws.jalnetec.presentation.detail.NoteActivity;
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;
import dt.dws.jalnetec.presentation.reading.CustomerListActivity;
import dt.dws.jalnetec.presentation.reading.FilterReadingActivity;
import dt.dws.jalnetec.presentation.reading.SelectRouteActivity;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reading a route: J14 pick a downloaded route, J15 list/search/sort its customers, J16 filter them,
 * J17 open one for reading, J29 edit a note; after downloading DP001 (8 customers: 1, 2 read as
 * GDH_KH, 4 read as GDH_BT, 3 and 5–8 not read) from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingListTest {
    /** From the start to DP001's customer list. */
    private static void customerList() throws Exception {
        // routeDownloaded ends on the Data screen, so back is needed to reach Home before opening
        // the route's customer list.
        Steps.routeDownloaded();
        Phone.back();
        Steps.openCustomerList("Nguyễn Huệ - Phường 1");
    }

    @Test
    public void onlyDownloadedRoutesCanBePickedAndOneOpensItsCustomers() throws Exception {
        Steps.routeDownloaded();
        Phone.back();
        Phone.tap("Ghi chỉ số");
        assertTrue(Phone.waitFor("Nguyễn Huệ - Phường 1", 15000));
        assertEquals(SelectRouteActivity.class, Phone.screen().getClass());
        String shown = Phone.texts();
        assertTrue(shown, shown.contains("Nguyễn Huệ - Phường 1"));
        assertTrue(shown, shown.contains("Đã tải: 3/8"));
        assertFalse(shown, shown.contains("Lê Lợi - Phường 2"));
        Phone.tap("Nguyễn Huệ - Phường 1");
        assertEquals(CustomerListActivity.class, Phone.screen().getClass());
        // The route is passed to the customer list by its id in the routeId extra, not by its
        // name.
        assertEquals("DP001", Phone.screen().getIntent().getStringExtra("routeId"));
        assertTrue(Phone.texts(), Phone.waitFor("Lê Văn Bình", 15000));
    }

    @Test
    public void customersAreSearchedSortedAndShownInDetail() throws Exception {
        customerList();
        // The header shows read/total: customers 1, 2 and 4 are read, giving 3/8.
        assertTrue(Phone.texts(), Phone.texts().contains("ĐP DP001 (3/8)"));
        assertTrue(Phone.texts(), Phone.texts().contains("Kết quả có 8 khách hàng"));
        // Search ignores accents and case.
        Phone.type("search_view_edit_text", "DUNG");
        assertTrue(Phone.texts(), Phone.settleUntil(() -> Phone.texts().contains("Kết quả có 1 khách hàng")
                && Phone.texts().contains("Huỳnh Văn Dũng") && !Phone.texts().contains("Lê Văn Bình"), 5000));
        Phone.type("search_view_edit_text", "");
        assertTrue(Phone.texts(), Phone.waitFor("Kết quả có 8 khách hàng", 15000));
        // One tap reverses the STT order and changes the toggle's label to "STT tăng"; the second
        // tap further down restores ascending order before details are opened.
        Phone.tap("sort_toggle");
        assertTrue(Phone.texts(), Phone.waitFor("Trương Thị Mai", 15000));
        String reversed = Phone.texts();
        assertTrue(reversed, reversed.contains("STT tăng"));
        // STT 8 first, then 7.
        assertTrue(reversed, reversed.indexOf("Trương Thị Mai") >= 0
                && reversed.indexOf("Trương Thị Mai") < reversed.indexOf("Ngô Văn Lộc"));
        Phone.tap("sort_toggle");
        Phone.tap("details_toggle");
        // For this customer, CSM 1263 − CSC 1245 = 18, which matches the M³TT shown.
        assertTrue(Phone.texts(), Phone.texts().contains("CSC: 1245, CSM: 1263, M³TT:  18 (13 - 15 - 12)"));
        assertTrue(Phone.texts(), Phone.texts().contains("Thu gọn"));
    }

    @Test
    public void theStatusFilterCountsAndKeepsOnlyItsCustomers() throws Exception {
        customerList();
        Phone.tap("filter_toggle");
        assertTrue(Phone.waitFor("Lọc trạng thái", 15000));
        assertEquals(FilterReadingActivity.class, Phone.screen().getClass());
        // Each label and its count appear as consecutive texts: all 8 customers, and 5 unread (3
        // and 5–8).
        assertTrue(Phone.texts(), Phone.texts().contains("Tất cả\n8\n"));
        assertTrue(Phone.texts(), Phone.texts().contains("Chưa ghi\n5\n"));
        Phone.tap("Chưa ghi");
        assertTrue(Phone.texts(), Phone.waitFor("Kết quả có 5 khách hàng", 15000));
        assertEquals(CustomerListActivity.class, Phone.screen().getClass());
        String shown = Phone.texts();
        assertTrue(shown, shown.contains("Kết quả có 5 khách hàng"));
        assertTrue(shown, shown.contains("Huỳnh Văn Dũng"));
        assertFalse(shown, shown.contains("Lê Văn Bình"));
    }

    @Test
    public void aCustomerOpensForReadingAndTheListReloadsOnReturn() throws Exception {
        customerList();
        Phone.tap("filter_toggle");
        assertTrue(Phone.waitFor("Lọc trạng thái", 15000));
        Phone.tap("Chưa ghi");
        assertTrue(Phone.texts(), Phone.waitFor("Kết quả có 5 khách hàng", 15000));
        Phone.tap("Huỳnh Văn Dũng");
        assertTrue(Phone.texts(), Phone.waitFor("IDKH: KH001003", 15000));
        assertEquals(ReadingDetailActivity.class, Phone.screen().getClass());
        Intent opened = Phone.screen().getIntent();
        assertEquals("KH001003", opened.getStringExtra("customerId"));
        // orderedIds carries the filtered list in STT order, the five unread customers, which
        // fixes what the reading screen can step through.
        assertEquals(Arrays.asList("KH001003", "KH001005", "KH001006", "KH001007", "KH001008"),
                opened.getStringArrayListExtra("orderedIds"));
        Phone.type("reading_csm_input", "895");
        Phone.settle(500);
        Phone.tap("reading_save_button");
        assertTrue(Phone.texts(), Phone.waitFor("Đã ghi chỉ số", 15000));
        Phone.back();
        assertEquals(CustomerListActivity.class, Phone.screen().getClass());
        // On return the list reloads with the Chưa ghi filter still applied, so the customer just
        // read drops out: 5 becomes 4, and the header goes from 3/8 to 4/8.
        assertTrue(Phone.texts(), Phone.waitFor("Kết quả có 4 khách hàng", 15000));
        String shown = Phone.texts();
        assertTrue(shown, shown.contains("Kết quả có 4 khách hàng"));
        assertTrue(shown, shown.contains("ĐP DP001 (4/8)"));
        assertFalse(shown, shown.contains("Huỳnh Văn Dũng"));
    }

    @Test
    public void notesAreKeptInTheDraftAndReturnedToTheReading() throws Exception {
        customerList();
        Steps.open("Huỳnh Văn Dũng");
        // The customer note: no done button, the text goes back with the back key.
        Phone.tap("Ghi chú KH: (chạm để thêm)");
        assertEquals(NoteActivity.class, Phone.screen().getClass());
        assertTrue(Phone.texts(), Phone.texts().contains("Ghi chú khách hàng"));
        Phone.type("editNote", "Chó dữ, gọi trước");
        // The draft is written 400 ms after the last change.
        Phone.settle(700);
        // Reads the draft straight from the offline store's SQLite table, keyed by idkh, to prove
        // the note was saved before leaving the screen.
        Cursor c = ((OfflineStore) Steps.container().customerRepository.draftRepo).helper.getReadableDatabase()
                .rawQuery("SELECT json FROM draft WHERE idkh=?", new String[] {"KH001003"});
        assertTrue(c.moveToFirst());
        assertEquals("Chó dữ, gọi trước", new JSONObject(c.getString(0)).getString("customerNote"));
        // The cursor is closed by hand; an assertion failing above leaves it open for the rest of
        // the test.
        c.close();
        Phone.back();
        assertEquals(ReadingDetailActivity.class, Phone.screen().getClass());
        assertTrue(Phone.texts(), Phone.texts().contains("Ghi chú KH: Chó dữ, gọi trước"));
        // The reading note: a standard reason from the list, then "Xong".
        Phone.tap("reading_note_edit_button");
        // btnGhichu opens the list of standard reasons; picking one fills editNote, and trim drops
        // any surrounding whitespace.
        Phone.tap("btnGhichu");
        Phone.tap("Khách hàng vắng nhà");
        assertEquals("Khách hàng vắng nhà", ((EditText) Phone.find("editNote")).getText().toString().trim());
        Phone.tap("btnDone");
        assertEquals(ReadingDetailActivity.class, Phone.screen().getClass());
        assertTrue(Phone.texts(), Phone.texts().contains("Khách hàng vắng nhà"));
    }
}

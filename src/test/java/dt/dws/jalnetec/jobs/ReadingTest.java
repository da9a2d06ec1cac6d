/*
 * Drives the reading screen through Phone and Steps the way a reader would, then checks the result
 * in three places: the texts on screen, the rows in the app's database (through the stored, draft,
 * string and count helpers) and, in online mode, the record Phone.server holds (through sent).
 * Each test starts from Steps.openCustomer or a longer route setup. It types into fields by view
 * id, taps buttons or dialog answers by label, and lets the app run with Phone.settle or waitFor
 * before reading the database, because drafts, saves and sends finish after the tap returns.
 */
package dt.dws.jalnetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import app.customer.Bill;
import app.database.AppDatabaseHelper;
import app.database.OfflineStore;
import dt.dws.jalnetec.Phone;
import dt.dws.jalnetec.presentation.detail.NoteActivity;
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;
import java.io.File;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reading screen (J18–J27, J40), reached as a reader does (Steps.openCustomer): log in, Data →
 * initialise the period → download route DP001, then allow Home's permission request → Ghi chỉ số →
 * the route → a customer.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    // ── J18 ──────────────────────────────────────────────────────────────────────────────────

    @Test
    public void showsTheCustomerAndWalksToTheNeighbours() throws Exception {
        Steps.openCustomer("Lê Văn Bình");
        assertTrue(Phone.texts(), Phone.texts().contains("IDKH: KH001001  ·  ĐP DP001  ·  STT 1"));
        // The field shows the stored new index 1263 with a thousands dot, and the summary's M³TT
        // of 18 is 1263 − 1245.
        assertEquals("1.263", text("reading_csm_input"));
        assertEquals("CSC: 1.245   CSM: 1.263   M³TT: 18   Ảnh: 0", text("reading_summary"));
        // STT 1 is the first customer of the route, so there is no earlier customer to step back
        // to.
        assertFalse(Phone.find("reading_prev_button").isEnabled());

        Phone.tap("reading_next_button");
        assertEquals("Phạm Thị Cúc", text("reading_customer_name"));
        // After one step forward the position reads 2/8.
        assertTrue(Phone.texts(), Phone.texts().contains("2/8"));
        Phone.tap("reading_prev_button");
        assertEquals("Lê Văn Bình", text("reading_customer_name"));
    }

    // ── J19 ──────────────────────────────────────────────────────────────────────────────────

    @Test
    public void typedReadingAndFlagsAreKeptAsADraftAndComeBack() throws Exception {
        Steps.openCustomer("Huỳnh Văn Dũng");
        // This customer has no new index yet, so the field starts empty.
        assertEquals("", text("reading_csm_input"));
        Phone.type("reading_csm_input", "895");
        // M³TT is worked out as CSM − CSC while typing: 895 − 880 = 15, where 880 is the old index
        // that the mismatch test below leaves unmoved.
        assertEquals("15", text("reading_m3tt_input"));
        Phone.tap("reading_flag_corac");
        // The app has to run before the draft row exists; draft returns null without a row, and
        // new JSONObject cannot parse that.
        Phone.settle(600);
        JSONObject draft = new JSONObject(draft("KH001003"));
        assertEquals("895", draft.getString("csm"));
        assertEquals("15", draft.getString("m3tt"));
        assertTrue(draft.getBoolean("isCoRac"));

        // Leaving and reopening the customer from the list rebuilds the screen, which must restore
        // the typed index and the flag from the draft and say so.
        Phone.back();
        Phone.tap("Huỳnh Văn Dũng");
        Phone.settle(500);
        assertEquals("895", text("reading_csm_input"));
        assertTrue(((CompoundButton) Phone.find("reading_flag_corac")).isChecked());
        assertTrue(Phone.texts(), Phone.texts().contains("Đã khôi phục dữ liệu đang nhập dở"));
    }

    // ── J20 ──────────────────────────────────────────────────────────────────────────────────

    @Test
    public void indexBelowTheOldOneIsRetypedAndTakenAsAMeterChange() throws Exception {
        Steps.openCustomer("Lê Văn Bình");
        // 20 is below the old index 1245, so saving opens the retype question instead of storing
        // anything.
        Phone.type("reading_csm_input", "20");
        Phone.tap("reading_save_button");
        assertTrue(Phone.texts(), Phone.texts().contains("Chỉ số mới (20) nhỏ hơn chỉ số cũ (1245)."));
        // The retype field is found by its hint text, and typing the same 20 confirms it, which
        // leads on to the meter-change question.
        Phone.type("Nhập lại chỉ số mới", "20");
        Phone.tap("Chấp nhận");
        assertTrue(Phone.texts(), Phone.texts().contains("Khách hàng có thay đồng hồ không?"));
        Phone.tap("Có");
        Phone.settle(500);
        // With a meter change, 20 is kept as the new index and no consumption is billed, since 20
        // − 1245 would be negative.
        Bill saved = stored("KH001001");
        assertEquals(20.0, saved.currentReading, 0.0);
        assertEquals(Boolean.TRUE, saved.isThayDH);
        assertEquals("GDH_BT", saved.statusCode);
        assertEquals(0.0, saved.consumption, 0.0);
    }

    @Test
    public void indexBelowTheOldOneWithoutMeterChangeIsAStoppedMeter() throws Exception {
        Steps.openCustomer("Lê Văn Bình");
        // 1200 is also below 1245, so saving asks for the index again.
        Phone.type("reading_csm_input", "1200");
        Phone.tap("reading_save_button");
        // Another index typed at the question replaces the field and is checked again.
        Phone.type("Nhập lại chỉ số mới", "1210");
        Phone.tap("Chấp nhận");
        // The retyped 1210 now fills the field, formatted with a dot, and it is still below 1245,
        // so the meter-change question follows.
        assertEquals("1.210", text("reading_csm_input"));
        assertTrue(Phone.texts(), Phone.texts().contains("Khách hàng có thay đồng hồ không?"));
        Phone.tap("Không");
        assertTrue(Phone.texts(), Phone.texts().contains("Đồng hồ khách hàng bị đứng?"));
        // No meter change but a stopped meter: the row gets GDH_KH and the note the app writes for
        // that case.
        Phone.tap("Có");
        Phone.settle(500);
        Bill saved = stored("KH001001");
        assertEquals(1210.0, saved.currentReading, 0.0);
        assertEquals(Boolean.FALSE, saved.isThayDH);
        assertEquals("GDH_KH", saved.statusCode);
        assertEquals("Đồng hồ bị đứng", saved.note);
    }

    @Test
    public void consumptionOtherThanTheIndexDifferenceIsWarnedAndCanBeCancelled() throws Exception {
        Steps.openCustomer("Huỳnh Văn Dũng");
        // The index has not moved, but 5 m³ are typed.
        Phone.type("reading_csm_input", "880");
        // A hand-typed M³TT overrides the computed 880 − 880 = 0, and that raises the mismatch
        // warning.
        Phone.type("reading_m3tt_input", "5");
        Phone.tap("reading_save_button");
        assertTrue(Phone.texts(), Phone.texts().contains("M3TT khác CSM - CSC"));
        Phone.tap("Hủy");
        Phone.settle(300);
        // Cancelling writes nothing, so recordedAt stays unset; nullToEmpty makes an unset null
        // and an empty value compare the same.
        assertEquals("", nullToEmpty(stored("KH001003").recordedAt));

        // The second save accepts the mismatch, and the stopped-meter question appears next.
        Phone.tap("reading_save_button");
        Phone.tap("Chấp nhận");
        assertTrue(Phone.texts(), Phone.texts().contains("Đồng hồ khách hàng bị đứng?"));
        Phone.tap("Không");
        Phone.settle(500);
        // The consumption typed is billed; the mismatch marks the reading abnormal.
        Bill saved = stored("KH001003");
        assertEquals(880.0, saved.currentReading, 0.0);
        assertEquals(5.0, saved.consumption, 0.0);
        assertEquals("GDH_KH", saved.statusCode);
        assertEquals("", saved.note);
    }

    @Test
    public void consumptionFarFromTheLastThreeIsWarned() throws Exception {
        Steps.openCustomer("Phạm Thị Cúc");
        // From the 550 → 18 m³ case below, the old index is 532, so 560 means 28 m³. The app
        // compares that with the last three periods and shows the difference as a percentage.
        Phone.type("reading_csm_input", "560");
        Phone.tap("reading_save_button");
        assertTrue(Phone.texts(), Phone.texts().contains("Sản lượng chênh lệch"));
        assertTrue(Phone.texts(), Phone.texts().contains("Phần trăm: 75.00%"));
        Phone.tap("Hủy");
        Phone.settle(300);
        // After cancelling, the row still holds its earlier 547, which proves the 560 was not
        // written.
        assertEquals(547.0, stored("KH001002").currentReading, 0.0);

        Phone.tap("reading_save_button");
        Phone.tap("Chấp nhận");
        Phone.settle(500);
        Bill saved = stored("KH001002");
        assertEquals(560.0, saved.currentReading, 0.0);
        // Accepting the warning stores 560 and records warning level 2 on the row.
        assertEquals(Integer.valueOf(2), saved.warningLevel);
    }

    @Test
    public void zeroUseWithAGarbageFeeAsksWhetherTheHouseIsEmpty() throws Exception {
        Steps.openCustomer("Lê Văn Bình");
        // 1245 equals the old index, so use is zero. The first confirm accepts the zero-use
        // warning, and then the empty-house question appears.
        Phone.type("reading_csm_input", "1245");
        Phone.tap("reading_save_button");
        Phone.tap("Chấp nhận");
        assertTrue(Phone.texts(), Phone.texts().contains("Nhà khách hàng không có người ở?"));
        Phone.tap("Có ở");
        Phone.settle(500);
        assertEquals(Boolean.FALSE, stored("KH001001").isNhaKhongO);
        assertEquals(0.0, stored("KH001001").consumption, 0.0);

        // Saved again, the other answer.
        Phone.tap("reading_save_button");
        Phone.tap("Chấp nhận");
        Phone.tap("Không ở");
        Phone.settle(500);
        assertEquals(Boolean.TRUE, stored("KH001001").isNhaKhongO);
        assertTrue(((CompoundButton) Phone.find("reading_flag_nhakhongo")).isChecked());
    }

    @Test
    public void bothHouseFlagsAreResolvedByTheReader() throws Exception {
        Steps.openCustomer("Phạm Thị Cúc");
        Phone.type("reading_csm_input", "550");
        // Ticking both the garbage flag and the empty-house flag is contradictory, and saving
        // makes the reader pick a resolution.
        Phone.tap("reading_flag_corac");
        Phone.tap("reading_flag_nhakhongo");
        Phone.tap("reading_save_button");
        assertTrue(Phone.texts(), Phone.texts().contains("Thông tin mâu thuẫn"));
        // The chosen answer keeps the garbage flag and clears the empty-house flag.
        Phone.tap("Có ở, có rác");
        Phone.settle(500);
        Bill saved = stored("KH001002");
        assertEquals(Boolean.TRUE, saved.isCoRac);
        assertEquals(Boolean.FALSE, saved.isNhaKhongO);
    }

    // ── J21 ──────────────────────────────────────────────────────────────────────────────────

    @Test
    public void savingBillsTheReadingAndStoresIt() throws Exception {
        Steps.openCustomer("Phạm Thị Cúc");
        Phone.type("reading_csm_input", "550");
        Phone.settle(600);
        // A draft exists before saving; the save must delete it, which is checked after the
        // confirmation.
        assertNotNull(draft("KH001002"));
        Phone.tap("reading_save_button");
        // waitFor allows up to 15 s for the confirmation, because billing and storing run after
        // the tap.
        assertTrue(Phone.texts(), Phone.waitFor("Đã ghi chỉ số", 15000));
        Bill saved = stored("KH001002");
        assertEquals(550.0, saved.currentReading, 0.0);
        assertEquals(18.0, saved.consumption, 0.0);
        assertEquals("GDH_BT", saved.statusCode);
        assertEquals("nv01", saved.staffId);
        // needUpload marks the row for the route's next upload, since this save was made offline.
        assertEquals(Boolean.TRUE, saved.needUpload);
        // 18 m³ of household water at the 11,000 đ tier of the period's tariff, taxes included.
        assertEquals(198000.0, saved.totalAmount, 0.5);
        assertNull(draft("KH001002"));
        // Each save writes exactly one reading_log row with action 'ghi' for the customer.
        assertEquals(1, count("SELECT COUNT(*) FROM reading_log WHERE idkh=? AND action='ghi'", "KH001002"));
    }

    @Test
    public void aFixedFeeBusinessBillsOneHouseholdsShareAsHouseholdUse() throws Exception {
        // This customer is on another route, so the period and the route are set up step by step
        // instead of through Steps.openCustomer.
        Steps.initPeriod();
        Steps.download("Lê Lợi - Phường 2", "Tải");
        Phone.back();
        Phone.permit(true);
        Steps.openCustomerList("Lê Lợi - Phường 2");
        Steps.open("Lý Thị Quyên");
        Phone.type("reading_csm_input", "25530");
        Steps.save();
        // 30 m³: her one household's 16 m³ are household use, the other 14 m³ business use, whose
        // fee of 13,391 đ fills the second fee split (M3TN2 … THUETN2).
        Bill saved = stored("KH002004");
        // 16 + 14 = 30 m³. The business part is 14 × 869.5 = 12,173 net, and 12,173 + 1,218 VAT =
        // 13,391.
        assertEquals(16.0, saved.feeQuantity, 0.0);
        assertEquals(14.0, saved.secondFeeQuantity, 0.0);
        assertEquals(869.5, saved.secondFeeUnitPrice, 0.0);
        assertEquals(12173.0, saved.secondFeeNet, 0.0);
        assertEquals(1218.0, saved.secondFeeVat, 0.0);
    }

    @Test
    public void aTariffWithoutVatStillBillsTheWater() throws Exception {
        // The stand-in's office tariff (CQ, 13,000 đ) has no VAT.
        Steps.openCustomer("Đặng Minh Khôi");
        Phone.type("reading_csm_input", "15435");
        Steps.save();
        // 195,000 is 15 m³ at 13,000 đ, with nothing added for tax.
        assertEquals(195000.0, stored("KH001005").totalAmount, 0.5);
    }

    @Test
    public void anEmptyReadingIsRefused() throws Exception {
        Steps.openCustomer("Huỳnh Văn Dũng");
        Phone.tap("reading_save_button");
        // Saving with an empty field shows a refusal and leaves recordedAt unset.
        assertTrue(Phone.texts(), Phone.texts().contains("Chưa nhập chỉ số mới"));
        assertEquals("", nullToEmpty(stored("KH001003").recordedAt));
    }

    // ── J22 ──────────────────────────────────────────────────────────────────────────────────

    @Test
    public void aPhotoIsTakenAttachedAndDeleted() throws Exception {
        Steps.openCustomer("Lê Văn Bình");
        // The phone's camera (stubs/CameraStub) writes its picture to the Uri the app gives it.
        Phone.tap("reading_camera_button");
        Phone.settle(800);
        // One camera tap stores exactly one photo row, its file is not empty, and the summary's
        // photo count follows it.
        assertEquals(1, count("SELECT COUNT(*) FROM photo WHERE idkh=?", "KH001001"));
        String path = string("SELECT path FROM photo WHERE idkh=?", "KH001001");
        assertTrue(path, new File(path).length() > 0);
        assertTrue(text("reading_summary"), text("reading_summary").endsWith("Ảnh: 1"));

        // Child 1 of the first thumbnail is the control that deletes it; deleting removes both the
        // row and the file on disk.
        ViewGroup thumb = (ViewGroup) ((ViewGroup) Phone.find("reading_photo_list")).getChildAt(0);
        thumb.getChildAt(1).performClick();
        Phone.settle(500);
        assertEquals(0, count("SELECT COUNT(*) FROM photo WHERE idkh=?", "KH001001"));
        assertFalse(new File(path).exists());
        assertTrue(text("reading_summary"), text("reading_summary").endsWith("Ảnh: 0"));
    }

    // ── J23 ──────────────────────────────────────────────────────────────────────────────────

    @Test
    public void readingAndCustomerNotesAreWrittenOnTheNoteScreen() throws Exception {
        Steps.openCustomer("Phạm Thị Cúc");
        Phone.tap("reading_note_edit_button");
        // The note screen opens as its own activity, and done returns to the reading screen with
        // the note shown.
        assertEquals(NoteActivity.class, Phone.screen().getClass());
        Phone.type("editNote", "Cổng khoá");
        Phone.tap("btnDone");
        assertEquals(ReadingDetailActivity.class, Phone.screen().getClass());
        assertTrue(Phone.texts(), Phone.waitFor("Cổng khoá", 15000));

        Phone.tap("reading_note_list_button");
        Phone.tap("Khách hàng vắng nhà");
        // Notes picked from the list are added as bullet lines after the typed one.
        assertTrue(Phone.texts(), Phone.texts().contains("•  Cổng khoá\n•  Khách hàng vắng nhà"));

        Phone.tap("reading_customer_note");
        assertTrue(Phone.texts(), Phone.texts().contains("Ghi chú khách hàng"));
        Phone.type("editNote", "Gọi trước khi đến");
        // The customer note screen has no done button: back returns the note.
        Phone.back();
        assertTrue(Phone.texts(), Phone.waitFor("Ghi chú KH: Gọi trước khi đến", 15000));
        Phone.settle(600);
        JSONObject draft = new JSONObject(draft("KH001002"));
        assertEquals("Gọi trước khi đến", draft.getString("customerNote"));
        // The draft keeps the reading notes joined by newlines, and keeps the customer note
        // separately.
        assertEquals("Cổng khoá\nKhách hàng vắng nhà", draft.getString("note"));
    }

    // ── J24 ──────────────────────────────────────────────────────────────────────────────────

    @Test
    public void thePositionIsTakenAndSavedWithTheReading() throws Exception {
        Steps.openCustomer("Phạm Thị Cúc");
        // The screen waits for the phone's first fix.
        Phone.gps(10.455123, 105.633456);
        // The location line is filled from the first fix, with the coordinates printed to six
        // decimals.
        assertEquals("Vị trí: 10.455123, 105.633456", text("reading_location"));
        Phone.type("reading_csm_input", "550");
        Phone.tap("reading_save_button");
        Phone.settle(500);
        // The fix in effect at save time is stored with the reading.
        assertEquals(10.455123, stored("KH001002").latitude, 1e-9);
        assertEquals(105.633456, stored("KH001002").longitude, 1e-9);
    }

    // ── J25 ──────────────────────────────────────────────────────────────────────────────────

    @Test
    public void tappingThePhoneNumberDialsTheCustomer() throws Exception {
        Steps.openCustomer("Lê Văn Bình");
        Phone.tap("reading_customer_phone");
        // Phone.outside collects the intents the app sent to other apps, and the last one must be
        // the dial.
        Intent dial = Phone.outside.get(Phone.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number comes from the customer's data, prefixed with tel:.
        assertEquals("tel:0931007331", dial.getData().toString());
    }

    // ── J26 ──────────────────────────────────────────────────────────────────────────────────

    @Test
    public void lastPeriodsNotesAndContactLinksAreListed() throws Exception {
        Steps.openCustomer("Lê Văn Bình");
        Phone.tap("reading_history_button");
        // The history dialog has to be closed before the contacts button can be tapped.
        assertTrue(Phone.texts(), Phone.texts().contains("Đồng hồ mờ, khó đọc"));
        Phone.tap("Đóng");
        Phone.tap("reading_contacts_button");
        assertTrue(Phone.texts(), Phone.texts().contains("binh.le@example.com"));
    }

    // ── J27, J40 ─────────────────────────────────────────────────────────────────────────────

    @Test
    public void onlineModeSendsTheSavedReadingToTheServer() throws Exception {
        Steps.openCustomer("Phạm Thị Cúc");
        // Tapping the OFFLINE label switches the screen to online mode.
        Phone.tap("OFFLINE");
        assertTrue(Phone.texts(), Phone.texts().contains("Đã chuyển ONLINE: Ghi / In gửi thẳng về máy chủ"));
        assertTrue(Phone.texts(), Phone.texts().contains("ONLINE"));
        Phone.type("reading_csm_input", "550");
        Phone.tap("reading_save_button");
        Phone.settle(1500);
        // The save must have reached the server's record for this customer and cleared needUpload
        // on the phone.
        JSONObject sent = sent("KH001002");
        assertEquals(550, sent.getInt("CSM"));
        assertEquals(18, sent.getInt("M3TT"));
        assertEquals(Boolean.FALSE, stored("KH001002").needUpload);
    }

    @Test
    public void aReadingSavedAgainWhileItsSendIsUnderwayIsSentToo() throws Exception {
        Steps.openCustomer("Phạm Thị Cúc");
        Phone.tap("OFFLINE");
        Phone.type("reading_csm_input", "550");
        // While the test holds the stand-in, it answers nothing: the first send stays underway.
        synchronized (Phone.server) {
            Phone.tap("reading_save_button");
            Phone.settle(1500);
            Phone.type("reading_csm_input", "551");
            Phone.tap("reading_save_button");
            Phone.settle(1500);
        }
        // The second index reaches the server too, and the phone marks it sent.
        assertTrue(Phone.settleUntil(() -> sent("KH001002").optInt("CSM") == 551
                && Boolean.FALSE.equals(stored("KH001002").needUpload), 15000));
    }

    @Test
    public void anOnlineSendThatCannotReachTheServerFallsBackToOffline() throws Exception {
        Steps.openCustomer("Phạm Thị Cúc");
        Phone.tap("OFFLINE");
        // With the server stopped, every send fails.
        Phone.server.stop();
        Phone.type("reading_csm_input", "550");
        Phone.tap("reading_save_button");
        // Three tries, a second and two apart, then online mode goes off with the app's message.
        Phone.awaitText("Không gửi được dữ liệu lên máy chủ", 15000);
        Phone.awaitText("OFFLINE", 2000);
        // The reading is kept on the phone, to be uploaded with its route.
        assertEquals(550.0, stored("KH001002").currentReading, 0.0);
        // needUpload stays true, so the reading waits for the route upload.
        assertEquals(Boolean.TRUE, stored("KH001002").needUpload);
    }

    /** The record the stand-in holds for that customer of DP001. */
    static JSONObject sent(String idkh) {
        // Searches the customers the server holds for route DP001 and returns the first with a
        // matching IDKH, or null when none matches.
        for (JSONObject c : Phone.server.customers("DP001")) if (c.optString("IDKH").equals(idkh)) return c;
        return null;
    }

    static String text(String id) {
        // Works for any view that is a TextView, edit fields included, with the view id given as a
        // string to Phone.find.
        return ((android.widget.TextView) Phone.find(id)).getText().toString();
    }

    static String nullToEmpty(String s) {
        // Lets an unset value and an empty one both compare equal to the empty string.
        return s == null ? "" : s;
    }

    /** The customer row as the app's store reads it. */
    static Bill stored(String idkh) {
        // Builds a new OfflineStore over the app's database helper on each call, so it reads
        // whatever the app has committed at that moment.
        return new OfflineStore(AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()), 0).getCustomer(idkh);
    }

    static String draft(String idkh) {
        // Returns null when the customer has no draft row, which is how a cleared draft is
        // detected.
        return string("SELECT json FROM draft WHERE idkh=?", idkh);
    }

    static String string(String sql, String arg) {
        // Binds arg to the single placeholder in sql and returns the first column of the first
        // row, or null when there is no row; try-with-resources closes the cursor.
        try (Cursor c = AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, new String[]{arg})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static int count(String sql, String arg) {
        // Meant for COUNT(*) queries, which always return one row, so string gives a number here.
        return Integer.parseInt(string(sql, arg));
    }
}

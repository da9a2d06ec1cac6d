/*
 * Drives the app through Phone as a person would, to check backup and restore in Settings. Each
 * test begins on Home with route DP001 downloaded, then taps views by their shown text or id name.
 * The helpers read back what the app wrote: the path shown in its dialog, that Downloads entry's
 * folder in the media store, and the backup.json inside the zip. A restore picks its zip by
 * answering the document-picker intent the app started, so setting_restore must be tapped before
 * Phone.answer.
 */
package dt.dws.jalnetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;
import dt.dws.jalnetec.Phone;
import dt.dws.jalnetec.presentation.home.HomeActivity;
import dt.dws.jalnetec.presentation.settings.SettingsActivity;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings: J36 back up the data to a zip under Download, J37 restore from a picked backup zip. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /** From the start to Home with route DP001 downloaded for 12/2026. */
    static void logInWithRouteDP001() throws Exception {
        Steps.routeDownloaded();
        // The back is expected to land on Home; the assert stops the test at once if it does not.
        Phone.back();
        assertEquals(HomeActivity.class, Phone.screen().getClass());
    }

    /** From Home: opens customer Phạm Thị Cúc of DP001 on the reading screen. */
    static void openCustomerCuc() throws Exception {
        Steps.openCustomerList(Steps.ROUTE);
        Steps.open("Phạm Thị Cúc");
    }

    /** From Settings: "Sao lưu dữ liệu"; returns the shown "Đã lưu: …" path after closing the dialog. */
    static String exportFromSettings() throws Exception {
        Phone.tap("setting_backup");
        Phone.settle(1000);
        String shown = Phone.texts();
        // texts() puts each TextView on its own line, so the path runs from after the label to the
        // next newline. For example, "Đã lưu: Download/x/a.zip\n" gives "Download/x/a.zip". It is
        // read before the tap, because closing the dialog removes the text.
        int at = shown.indexOf("Đã lưu: ");
        assertTrue(shown, at >= 0);
        Phone.tap("Đã hiểu");
        return shown.substring(at + "Đã lưu: ".length(), shown.indexOf('\n', at));
    }

    /** The folder (relative path) of a Downloads entry, as the phone's media store holds it. */
    static String folderOf(Uri entry) {
        // Queries the entry's own Uri for its RELATIVE_PATH column; the assert fails when the
        // media store holds no row for it.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(entry,
                new String[]{MediaStore.MediaColumns.RELATIVE_PATH}, null, null, null)) {
            assertTrue("no download " + entry, c != null && c.moveToFirst());
            return c.getString(0);
        }
    }

    static JSONObject backupJson(Uri zip) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(zip);
             ZipInputStream z = new ZipInputStream(in)) {
            // Goes through the entries in order and skips everything except backup.json;
            // transferTo reads only the current entry. Falls through to the AssertionError when no
            // entry matches.
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (!e.getName().equals("backup.json")) continue;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                z.transferTo(out);
                return new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
            }
        }
        throw new AssertionError("no backup.json in " + zip);
    }

    @Test
    public void exportWritesTheZipToTheDownloadFolderTheSettingsRowNames() throws Exception {
        logInWithRouteDP001();
        Phone.tap("Cài đặt");
        assertEquals(SettingsActivity.class, Phone.screen().getClass());
        // The row's subtitle view is found under the setting_backup row by the id name
        // "row_subtitle", which getIdentifier resolves at runtime.
        String subtitle = ((TextView) Phone.find("setting_backup").findViewById(
                Phone.screen().getResources().getIdentifier("row_subtitle", "id", Phone.screen().getPackageName()))).getText().toString();
        String saved = exportFromSettings();
        // The pattern expects a date folder, an 8+6 digit timestamp, user nv01 and period
        // ky122026, matching the 12/2026 download.
        assertTrue(saved, saved.matches("Download/WATERCO_GhiChiSo/backups/\\d{4}-\\d\\d-\\d\\d/backup_full_\\d{8}_\\d{6}_nv01_ky122026_thu_cong\\.zip"));
        Uri zip = Phone.download(saved.substring(saved.lastIndexOf('/') + 1));
        String folder = folderOf(zip);
        // A trailing slash on the stored path is dropped, so "…/backups/2026-12-01/" compares
        // equal to the shown folder "…/backups/2026-12-01".
        assertEquals(saved.substring(0, saved.lastIndexOf('/')), folder.replaceAll("/$", ""));
        // The settings row tells the user where backups go: the folder they are written to.
        String named = subtitle.substring(subtitle.indexOf("Download/"));
        // The check requires "/" after the named folder, so the dated folder must lie inside it
        // rather than merely share its prefix.
        assertTrue(subtitle + " vs " + folder, folder.startsWith(named + "/"));

        JSONObject backup = backupJson(zip);
        assertEquals("nv01", backup.getString("manv"));
        assertEquals(12, backup.getJSONObject("period").getInt("month"));
        assertEquals(2026, backup.getJSONObject("period").getInt("year"));
        JSONArray customers = backup.getJSONArray("customers");
        assertEquals(Phone.server.customers("DP001", 2026, 12).size(), customers.length());
        assertEquals(2, backup.getJSONArray("routes").length());
    }

    @Test
    public void restoreFromThePickedZipBringsBackAReadingThatANewPeriodWiped() throws Exception {
        logInWithRouteDP001();
        openCustomerCuc();
        // The typed and saved 560 is the reading this test expects the restore to bring back.
        Phone.type("reading_csm_input", "560");
        Steps.save();
        Phone.back();
        Phone.back();
        Phone.back();
        Phone.tap("Cài đặt");
        String saved = exportFromSettings();
        // The zip's Uri is kept here, because the new period later wipes the reading while the zip
        // still holds it.
        Uri zip = Phone.download(saved.substring(saved.lastIndexOf('/') + 1));
        Phone.back();

        // A new period with the unsent reading: the app asks, then deletes it from the phone.
        Phone.tap("Dữ liệu");
        Phone.tap("btn_period_toggle");
        Steps.startInit();
        assertTrue(Phone.texts(), Phone.waitFor("Còn 1 khách hàng chưa upload ở tuyến: DP001", 15000));
        Phone.tap("Đóng");
        Phone.tap("Vẫn khởi tạo");
        assertTrue(Phone.texts(), Phone.waitFor("Đã khởi tạo kỳ 12/2026", 15000));
        Phone.back();

        Phone.tap("Cài đặt");
        Phone.tap("setting_restore");
        // Answers the ACTION_OPEN_DOCUMENT intent that setting_restore started, returning
        // RESULT_OK with the zip; the confirmation dialog appears after this.
        Phone.answer(Intent.ACTION_OPEN_DOCUMENT, new Intent().setData(zip));
        assertTrue(Phone.texts(), Phone.texts().contains("Nạp lại dữ liệu khách hàng từ file backup đã chọn?"));
        Phone.tap("Khôi phục");
        assertTrue(Phone.texts(), Phone.waitFor("Đã khôi phục " + Phone.server.customers("DP001", 2026, 12).size() + " khách hàng.", 15000));
        Phone.tap("Đã hiểu");
        Phone.back();

        openCustomerCuc();
        // 560 shows again only if the restore brought back the reading that the new period
        // deleted.
        assertEquals("560", ((TextView) Phone.find("reading_csm_input")).getText().toString());
    }

    @Test
    public void restoreOfAZipWithoutABackupShowsWhyAndKeepsTheData() throws Exception {
        logInWithRouteDP001();
        // A zip with a single entry of a few bytes and no backup.json; it is offered through a
        // file Uri because it is not a Downloads entry.
        java.io.File other = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "hinh_anh.zip");
        try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(other))) {
            z.putNextEntry(new ZipEntry("p_1.jpg"));
            z.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
            z.closeEntry();
        }
        Phone.tap("Cài đặt");
        Phone.tap("setting_restore");
        Phone.answer(Intent.ACTION_OPEN_DOCUMENT, new Intent().setData(Uri.fromFile(other)));
        Phone.tap("Khôi phục");
        assertTrue(Phone.texts(), Phone.waitFor("File không phải bản sao lưu (không có backup.json)", 15000));
        Phone.tap("Đóng");
        // After the error dialog closes, the app stays on Settings.
        assertEquals(SettingsActivity.class, Phone.screen().getClass());
        Phone.back();
        openCustomerCuc();
        // 547, the value the fresh data shows, proves the failed restore left the customer data
        // unchanged.
        assertEquals("547", ((TextView) Phone.find("reading_csm_input")).getText().toString());
    }
}

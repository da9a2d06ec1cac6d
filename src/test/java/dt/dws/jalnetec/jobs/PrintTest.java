package dt.dws.jalnetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import app.database.AppDataStore;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import dt.dws.jalnetec.App;
import dt.dws.jalnetec.Phone;
import dt.dws.jalnetec.presentation.detail.BillPrintActivity;
import dt.dws.jalnetec.presentation.settings.PrinterSettingActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Printing on the Bluetooth printer stand-in: the payment notice and the receipt of a saved reading
 * (J28, BillPrintActivity, opened from the reading screen's "In") and the printer settings screen
 * (J38a–f, PrinterSettingActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {

    // ── J28 ──────────────────────────────────────────────────────────────────────────────────

    @Test
    public void aSavedReadingPrintsItsNoticeWithTheQrCodeAndItsReceipt() throws Exception {
        openPrintScreen();
        choosePrinter();
        Phone.printer.clear();
        Phone.tap("bill_print_notice");
        Phone.awaitText("Phiếu báo: đã in 1 lần", 15000);
        String notice = Phone.printer.receivedText();
        assertTrue(notice, notice.contains("THONG BAO TIEN NUOC"));
        assertTrue(notice, notice.contains("CSC: 532  - CSM: 550"));
        // The bill of the reading just saved: 18 m³ at 11,000 đ.
        assertTrue(notice, notice.contains("198.000"));
        List<String> codes = qrCodes(Phone.printer.received());
        String vietQr = null;
        for (String c : codes) if (c.startsWith("000201")) vietQr = c;
        // VietQR: the period's bank account (BIN 970436, account 0011000123456) and the amount.
        assertTrue(String.valueOf(codes), vietQr != null && vietQr.contains("970436") && vietQr.contains("0011000123456")
                && vietQr.contains("5406198000"));
        assertEquals(Integer.valueOf(1), ReadingTest.stored("KH001002").pbCount);

        // Tapped again within five seconds: printed once more at once.
        Phone.printer.clear();
        Phone.tap("bill_print_notice");
        Phone.awaitText("Phiếu báo: đã in 2 lần", 15000);
        assertTrue(Phone.printer.receivedText().contains("THONG BAO TIEN NUOC"));

        // The receipt, tapped twice at once: the second tap, while the first prints, is refused.
        Phone.settle(5000);
        Phone.printer.clear();
        Phone.find("bill_print_receipt").performClick();
        Phone.find("bill_print_receipt").performClick();
        Phone.await("Vui lòng bấm chậm lại", 2000);
        Phone.awaitText("Biên nhận: đã in 1 lần", 15000);
        String receipt = Phone.printer.receivedText();
        assertTrue(receipt, receipt.contains("BIEN NHAN DA THU TIEN NUOC"));
        assertEquals(receipt.indexOf("BIEN NHAN DA THU"), receipt.lastIndexOf("BIEN NHAN DA THU"));
        assertEquals(Integer.valueOf(1), ReadingTest.stored("KH001002").inCount);
    }

    @Test
    public void printingWithNoPrinterChosenShowsTheAppsMessage() throws Exception {
        openPrintScreen();
        assertEquals("Chưa chọn máy in", ReadingTest.text("bill_printer_status"));
        Phone.tap("bill_print_notice");
        assertTrue(Phone.texts(), Phone.waitFor("Chưa kết nối máy in.", 15000));
        assertEquals(0, Phone.printer.received().length);
        assertEquals(null, ReadingTest.stored("KH001002").pbCount);
    }

    // ── J38a–f ───────────────────────────────────────────────────────────────────────────────

    @Test
    public void printerSettingsScanChooseTestPrintAndSampleReceipt() throws Exception {
        openPrinterSettings();
        // J38f: nothing chosen yet.
        assertEquals("Chưa chọn máy in", ReadingTest.text("printer_status"));
        // J38a: the paired printers.
        Phone.tap("btn_scan");
        Phone.await("00:11:22:33:44:55", 15000);
        assertTrue(Phone.texts(), Phone.texts().contains(Phone.PRINTER_NAME));
        // J38b: choose and connect; the choice is kept.
        Phone.tap("action_button");
        Phone.await("Đã kết nối: " + Phone.PRINTER_NAME, 15000);
        assertEquals("Đã kết nối", ReadingTest.text("printer_status"));
        JSONObject saved = new JSONObject(store().readKeyValue("savedPrinter"));
        assertEquals("00:11:22:33:44:55", saved.getString("mac"));
        // J38d: test print.
        Phone.tap("btn_test_print");
        Phone.await("Đã gửi lệnh in thử", 15000);
        assertTrue(Phone.printer.receivedText(), Phone.printer.receivedText().contains("In thu OK"));
        // J38e: the sample receipt.
        Phone.printer.clear();
        Phone.tap("btn_sample_receipt");
        Phone.await("In phiếu mẫu", 15000);
        assertTrue(Phone.printer.receivedText(), Phone.printer.receivedText().contains("KH: Nguyen Van In Thu"));
        assertTrue(Phone.printer.receivedText(), Phone.printer.receivedText().contains("CSC: 1000   - CSM: 1015"));
    }

    @Test
    public void aDroppedPrinterIsReconnectedAndBluetoothOffIsShown() throws Exception {
        openPrinterSettings();
        Phone.tap("btn_scan");
        Phone.await("action_button", 15000);
        Phone.tap("action_button");
        Phone.await("Đã kết nối: " + Phone.PRINTER_NAME, 15000);
        // The printer goes off and on again: the screen opened anew shows it disconnected.
        Phone.printer.restart();
        Phone.back();
        Phone.tap("Cài đặt máy in");
        Phone.settle(500);
        assertEquals("Chưa kết nối", ReadingTest.text("printer_status"));
        // J38c
        Phone.tap("btn_reconnect");
        Phone.settle(800);
        assertEquals("Đã kết nối", ReadingTest.text("printer_status"));
        // J38f: Bluetooth switched off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Phone.back();
        Phone.tap("Cài đặt máy in");
        Phone.settle(500);
        assertEquals("Bluetooth đã tắt", ReadingTest.text("printer_status"));
    }

    // ── The way in ───────────────────────────────────────────────────────────────────────────

    /** A reading of Phạm Thị Cúc (CSM 550, 18 m³) saved, then its print screen from the menu's "In". */
    static void openPrintScreen() throws Exception {
        Steps.openCustomer("Phạm Thị Cúc");
        Phone.type("reading_csm_input", "550");
        Steps.save();
        Phone.tap("In");
        Phone.settle(500);
        assertEquals(BillPrintActivity.class, Phone.screen().getClass());
    }

    /** From the print screen: its settings, scan, connect the paired printer, and back. */
    static void choosePrinter() throws Exception {
        Phone.tap("bill_printer_settings");
        assertEquals(PrinterSettingActivity.class, Phone.screen().getClass());
        Phone.tap("btn_scan");
        Phone.await("action_button", 15000);
        Phone.tap("action_button");
        Phone.await("Đã kết nối: " + Phone.PRINTER_NAME, 15000);
        Phone.back();
        Phone.settle(500);
        assertEquals("Đã kết nối", ReadingTest.text("bill_printer_status"));
    }

    /** Logged in, the phone's permissions allowed on Home, Home → Cài đặt → Cài đặt máy in. */
    static void openPrinterSettings() throws Exception {
        Phone.launch();
        Phone.logIn("nv01", "123456");
        Phone.permit(true);
        Phone.tap("Cài đặt");
        Phone.tap("Cài đặt máy in");
        Phone.settle(300);
        assertEquals(PrinterSettingActivity.class, Phone.screen().getClass());
    }

    static AppDataStore store() {
        return ((App) RuntimeEnvironment.getApplication()).container.cachedStore;
    }

    /**
     * The QR codes among the raster images the printer received: each image is the run of
     * GS v 0 strips (width in bytes, height in dots, one bit a dot) sent one after another.
     */
    static List<String> qrCodes(byte[] b) throws Exception {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i + 8 <= b.length) {
            if (!(b[i] == 0x1d && b[i + 1] == 0x76 && b[i + 2] == 0x30)) {
                i++;
                continue;
            }
            int widthBytes = (b[i + 4] & 255) | (b[i + 5] & 255) << 8;
            List<boolean[]> rows = new ArrayList<>();
            while (i + 8 <= b.length && b[i] == 0x1d && b[i + 1] == 0x76 && b[i + 2] == 0x30
                    && ((b[i + 4] & 255) | (b[i + 5] & 255) << 8) == widthBytes) {
                int height = (b[i + 6] & 255) | (b[i + 7] & 255) << 8;
                i += 8;
                for (int y = 0; y < height; y++, i += widthBytes) {
                    boolean[] row = new boolean[widthBytes * 8];
                    for (int x = 0; x < row.length; x++) row[x] = (b[i + x / 8] & (128 >> (x % 8))) != 0;
                    rows.add(row);
                }
            }
            // A white border around the image, as on paper.
            int w = widthBytes * 8 + 40, h = rows.size() + 40;
            int[] pixels = new int[w * h];
            java.util.Arrays.fill(pixels, 0xffffffff);
            for (int y = 0; y < rows.size(); y++) {
                for (int x = 0; x < rows.get(y).length; x++) if (rows.get(y)[x]) pixels[(y + 20) * w + x + 20] = 0xff000000;
            }
            try {
                out.add(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                        Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText());
            } catch (com.google.zxing.ReaderException notAQrCode) {
                // A picture without a QR code (the logo, the promotion's text).
            }
        }
        return out;
    }
}

/*
 * Assembles ESC/POS print data for utility receipts and payment notices, and also serves as a
 * general holder for several unrelated roles. An int kind tells those roles apart, and two untyped
 * slots, state and holder, carry the data for each role. The receipt path expects the App
 * constructor, which sets state to the App and holder to a template cache. buildReceiptBytes then
 * resolves a template, evaluates each block's condition against the bill's flags and writes bytes
 * into one in-memory stream. The other instance methods cast state or holder to the type their
 * role needs, so each works only on an instance built by the matching constructor.
 */
package app.receipt;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;

import androidx.fragment.app.FragmentManager;

import android.animation.Animator;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.Xml;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.appbar.MaterialToolbar;

import dt.dws.jalnetec.App;
import dt.dws.jalnetec.R;
import dt.dws.jalnetec.presentation.common.SearchBoxLayout;

import androidx.collection.SimpleArrayMap;
import androidx.collection.LongSparseArray;

import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;
import kotlin.text.Charsets;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import kotlin.Pair;
import kotlin.Result.Failure;

import androidx.core.graphics.Insets;

import app.printer.ReceiptPrinter;
import app.support.MultiTypeHolder;
import app.database.ValueMapper;
import app.api.ApiStatus;
import app.api.UiCallback;
import app.dialog.FormattingTextWatcher;
import app.net.util.NetUtils;
import androidx.viewbinding.ViewBindings;
import app.customer.BalanceOffset;
import app.customer.UnpaidPeriod;
import app.customer.Bill;
import app.meterreading.PrintType;
import bill.receipt.BankInfo;
import bill.receipt.BillDocument;
import bill.receipt.TemplateBlock;
import errors.ApiException;
import kotlin.ResultKt;
import textutils.DateUtils;
import textutils.SearchTextNormalizer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Among other things, builds the raw ESC/POS byte stream for a receipt (Bien Nhan) or payment notice (Phieu Bao).
 * Templates are JSON under assets/template, with a built-in default when none can be used.
 */
public final class ReceiptBuilder {
    /**
     * Role selector set by every constructor; toString reads it, and kind 1 is the
     * receipt-building setup created from an App.
     */
    public final int kind;
    /**
     * Role-specific payload: the App for receipt building, an int[] for reset and ensureSize, a
     * SparseIntArray for clearCache, and so on, depending on the constructor used.
     */
    public Object state;
    public Object holder;

    public ReceiptBuilder(Object state, int kind, Object holder) {
        this.kind = kind;
        this.state = state;
        this.holder = holder;
    }

    /**
     * Converts a JSONObject into a Map by pairing each key with a value through UiCallback(0,
     * json) and dropping pairs rejected by ValueMapper(11). A null object or a null key iterator
     * gives the empty map, and so does a result with no entries.
     */
    public static Map jsonToMap(JSONObject json) {
        Map empty = MapsKt.emptyMap();
        if (json != null) {
            Iterator<String> keys = json.keys();
            if (keys != null) {
                Sequence keySequence = SequencesKt.asSequence(keys);
                UiCallback toEntry = new UiCallback(0, json);
                Sequence entries = SequencesKt.map(keySequence, toEntry);
                ValueMapper mapper = new ValueMapper(11);
                Sequence mapped = SequencesKt.filterNot(entries, mapper);
                // LinkedHashMap keeps the entries in the order the JSON keys were iterated.
                Map map = new LinkedHashMap<>();
                Iterator iterator = mapped.iterator();
                while (iterator.hasNext()) {
                    Pair pair = (Pair) iterator.next();
                    map.put(pair.getFirst(), pair.getSecond());
                }
                int size = map.size();
                if (size != 0) {
                    // Maps with two or more entries are returned as built, while a single-entry
                    // map is passed through Kotlin's toMap first.
                    if (size != 1) {
                        return map;
                    }
                    return MapsKt.toMap(map);
                }
            }
        }
        return empty;
    }

    /**
     * Returns the complete byte stream for one print job: reset, the template blocks in order,
     * feed lines and a cut. Checked exceptions from reading assets or writing the stream escape
     * through sneakyThrow unchanged.
     */
    public byte[] buildReceiptBytes(PrintType printType, Bill bill, String staffName, String staffPhone, Date printDate, String storedTemplateJson, BankInfo bank) {
        try {
            String typeCode = bill.serviceType;
            // Locale.ROOT keeps upper-casing independent of the device language. A null
            // serviceType becomes "", which selects the "nuoc" variant.
            String normalizedCode = StringsKt.trim(typeCode == null ? "" : typeCode).toString().toUpperCase(Locale.ROOT);
            // Codes "B" and "NC" pick the combined water-and-garbage template. For example, " nc "
            // trims and upper-cases to "NC", giving "bienNhan_nuocrac" for a receipt or
            // "phieuBao_nuocrac" for a notice.
            String variant = !normalizedCode.equals("B") && !normalizedCode.equals("NC") ? "nuoc" : "nuocrac";
            String templateFileName = (printType == PrintType.PHIEU_BAO ? "phieuBao_" : "bienNhan_").concat(variant);
            // Requires holder to be the ConcurrentHashMap created by the App constructor. The
            // cache is keyed by template file name and lives as long as this instance.
            ConcurrentHashMap templateCache = (ConcurrentHashMap) holder;
            String templateJson = (String) templateCache.get(templateFileName);
            if (templateJson != null) {
                // A cached empty string marks an asset that earlier failed to load, so it counts
                // as no template and the asset is not read again.
                templateJson = templateJson.length() == 0 ? null : templateJson;
            } else {
                Object templateResult;
                try {
                    // Requires state to be the App. The asset is read fully as UTF-8 in 8192-char
                    // chunks.
                    InputStream inputStream = ((App) state).getAssets().open("template/" + templateFileName + ".json");
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8), 8192);
                    try {
                        StringWriter stringWriter = new StringWriter();
                        char[] cbuf = new char[8192];
                        for (int n = bufferedReader.read(cbuf); n >= 0; n = bufferedReader.read(cbuf)) {
                            stringWriter.write(cbuf, 0, n);
                        }
                        templateResult = stringWriter.toString();
                    } catch (Throwable readError) {
                        // Hands the reader and the error to NetUtils.closeSuppressed before
                        // rethrowing, so the outer catch turns any read failure into a Failure
                        // value.
                        NetUtils.closeSuppressed(bufferedReader, readError);
                        throw readError;
                    }
                    bufferedReader.close();
                } catch (Throwable th) {
                    templateResult = ResultKt.createFailure(th);
                }
                if (templateResult instanceof Failure) {
                    // Any load failure is stored as "" below, so a missing asset costs one attempt
                    // per cache rather than one per print.
                    templateResult = "";
                }
                String loaded = (String) templateResult;
                templateCache.put(templateFileName, loaded);
                templateJson = loaded.length() == 0 ? null : loaded;
            }

            // printer writes into the ByteArrayOutputStream exposed as its target. Both printer
            // calls and direct out.write calls land in the same stream in call order.
            MultiTypeHolder printer = new MultiTypeHolder(1);
            ByteArrayOutputStream out = (ByteArrayOutputStream) printer.target;
            // ESC @ resets the printer, so leftover bold or alignment settings from an
            // earlier job do not carry over.
            printer.writeBytes(27, 64);

            // doc supplies everything the blocks read: the condition flags, the placeholder
            // values, the bank, the total, the customer code and the kind code.
            BillDocument doc = new BillDocument(printType, bill, bank, staffName, staffPhone, printDate);
            List blocks = NetUtils.parseTemplateBlocks(storedTemplateJson);
            // Template precedence: the caller's stored template first, then the cached or asset
            // template, then the built-in default for the print type. Each step is used only when
            // the previous one parses to null.
            if (blocks == null && (blocks = NetUtils.parseTemplateBlocks(templateJson)) == null) {
                blocks = printType == PrintType.PHIEU_BAO
                        ? NetUtils.parseTemplateBlocks("\n[\n {\"t\":\"text\",\"v\":\"EXAMPLE UTILITY CO\",\"a\":\"c\",\"b\":true},\n {\"t\":\"text\",\"v\":\"EXAMPLE PROVINCE\",\"a\":\"c\",\"b\":true},\n {\"t\":\"text\",\"v\":\"THONG BAO TIEN RAC THAI\",\"a\":\"c\",\"b\":true,\"if\":\"lkR\"},\n {\"t\":\"text\",\"v\":\"THONG BAO TIEN NUOC SACH\",\"a\":\"c\",\"b\":true,\"if\":\"lkW\"},\n {\"t\":\"text\",\"v\":\"THONG BAO\",\"a\":\"c\",\"b\":true,\"if\":\"lkRest\"},\n {\"t\":\"text\",\"v\":\"TIEN NUOC SACH VA RAC THAI\",\"a\":\"c\",\"b\":true,\"if\":\"lkRest\"},\n {\"t\":\"text\",\"v\":\"KY {KY}\",\"a\":\"c\",\"b\":true},\n {\"t\":\"text\",\"v\":\"(Tu {TUNGAY} - {DENNGAY})\",\"a\":\"c\",\"b\":true,\"if\":\"hasPeriod\"},\n {\"t\":\"hr\"},\n {\"t\":\"text\",\"v\":\"KH: {KH}\"},\n {\"t\":\"text\",\"v\":\"DC: {DC}\"},\n {\"t\":\"text\",\"v\":\"SDT: {SDT}\"},\n {\"t\":\"text\",\"v\":\"MA KH: {MAKH}\"},\n {\"t\":\"text\",\"v\":\"SDB: {SDB}\"},\n {\"t\":\"hr\"},\n {\"t\":\"text\",\"v\":\"CSC: {CSC}   - CSM: {CSM}\",\"if\":\"hasPeriod\"},\n {\"t\":\"row\",\"l\":\"{LABELTIEUTHU}\",\"r\":\"{TIEUTHU} m3\",\"if\":\"hasPeriod\"},\n {\"t\":\"row\",\"l\":\"Tien rac:\",\"r\":\"{TIENRAC} VND\",\"if\":\"lkR\"},\n {\"t\":\"row\",\"l\":\"Tien nuoc:\",\"r\":\"{TIENNUOC} VND\",\"if\":\"hasPeriod\"},\n {\"t\":\"row\",\"l\":\"Tien rac:\",\"r\":\"{TIENRAC} VND\",\"if\":\"lkRest\"},\n {\"t\":\"row\",\"l\":\"Cong:\",\"r\":\"{CONGNUOCRAC} VND\",\"if\":\"lkRest\"},\n {\"t\":\"hr\"},\n {\"t\":\"debt\"},\n {\"t\":\"butru\"},\n {\"t\":\"row\",\"l\":\"Tong cong:\",\"r\":\"{TONGTIEN} VND\",\"if\":\"hasDebtOrButru\"},\n {\"t\":\"hr\",\"if\":\"hasDebtOrButru\"},\n {\"t\":\"text\",\"v\":\"Quy khach chua thanh toan {SOKY} ky voi so tien {TONGTIEN} VND. Can cu Hop dong Dich vu cap nuoc, Quy khach da vi pham quy dinh thoi gian thanh toan. De nghi Quy khach thanh toan truoc ngay {HANTT}. Qua thoi gian tren Quy khach chua thanh toan, Cong ty se tam ngung cung cap dich vu theo quy dinh.\",\"if\":\"hasDebt\"},\n {\"t\":\"text\",\"v\":\"Neu da thanh toan, xin Quy khach vui long bo qua thong bao nay.\",\"if\":\"hasDebt\"},\n {\"t\":\"hr\",\"if\":\"hasDebt\"},\n {\"t\":\"promoqr\"},\n {\"t\":\"text\",\"v\":\"-Diem thu tien: Van phong, tram cap nuoc chi nhanh, cac diem thu ho, ngan hang, vi dien tu...\"},\n {\"t\":\"text\",\"v\":\"-Ngay thong bao:{NGAY}\"},\n {\"t\":\"text\",\"v\":\"-Hoa don dien tu:www.utility.example\"},\n {\"t\":\"text\",\"v\":\"Lien he ho tro:\"},\n {\"t\":\"text\",\"v\":\" *CN Cap Nuoc: {SODTCN}\"},\n {\"t\":\"text\",\"v\":\" *CN Moi Truong: {SODTCNMT}\"},\n {\"t\":\"text\",\"v\":\" *Tong dai: 000 000 0000\"},\n {\"t\":\"text\",\"v\":\"-NV ghi: {NVGHI}\"},\n {\"t\":\"text\",\"v\":\"-Di dong: {DIDONG}\"},\n {\"t\":\"text\",\"v\":\"Han hanh duoc phuc vu.\"},\n {\"t\":\"barcode\"},\n {\"t\":\"vietqr\"}\n]\n")
                        : NetUtils.parseTemplateBlocks("\n[\n {\"t\":\"text\",\"v\":\"EXAMPLE UTILITY CO\",\"a\":\"c\",\"b\":true},\n {\"t\":\"text\",\"v\":\"EXAMPLE PROVINCE\",\"a\":\"c\",\"b\":true},\n {\"t\":\"text\",\"v\":\"BIEN NHAN DA THU TIEN\",\"a\":\"c\",\"b\":true},\n {\"t\":\"text\",\"v\":\"RAC THAI (KY {KY})\",\"a\":\"c\",\"b\":true,\"if\":\"lkR\"},\n {\"t\":\"text\",\"v\":\"NUOC SACH (KY {KY})\",\"a\":\"c\",\"b\":true,\"if\":\"lkW\"},\n {\"t\":\"text\",\"v\":\"TIEN NUOC SACH VA RAC THAI\",\"a\":\"c\",\"b\":true,\"if\":\"lkRest\"},\n {\"t\":\"text\",\"v\":\"KY {KY}\",\"a\":\"c\",\"b\":true,\"if\":\"lkRest\"},\n {\"t\":\"text\",\"v\":\"(Tu {TUNGAY} - {DENNGAY})\",\"a\":\"c\",\"b\":true,\"if\":\"hasPeriod\"},\n {\"t\":\"hr\"},\n {\"t\":\"text\",\"v\":\"KH: {KH}\"},\n {\"t\":\"text\",\"v\":\"DC: {DC}\"},\n {\"t\":\"text\",\"v\":\"SDT: {SDT}\"},\n {\"t\":\"text\",\"v\":\"MA KH: {MAKH}\"},\n {\"t\":\"text\",\"v\":\"SDB: {SDB}\"},\n {\"t\":\"hr\"},\n {\"t\":\"text\",\"v\":\"CSC: {CSC}   - CSM: {CSM}\",\"if\":\"hasPeriod\"},\n {\"t\":\"row\",\"l\":\"{LABELTIEUTHU}\",\"r\":\"{TIEUTHU} m3\",\"if\":\"hasPeriod\"},\n {\"t\":\"row\",\"l\":\"Tien rac:\",\"r\":\"{TIENRAC} VND\",\"if\":\"lkR\"},\n {\"t\":\"row\",\"l\":\"Tien nuoc:\",\"r\":\"{TIENNUOC} VND\",\"if\":\"hasPeriod\"},\n {\"t\":\"row\",\"l\":\"Tien rac:\",\"r\":\"{TIENRAC} VND\",\"if\":\"lkRest\"},\n {\"t\":\"row\",\"l\":\"Cong:\",\"r\":\"{CONGNUOCRAC} VND\",\"if\":\"lkRest\"},\n {\"t\":\"hr\"},\n {\"t\":\"debt\"},\n {\"t\":\"butru\"},\n {\"t\":\"row\",\"l\":\"Tong cong:\",\"r\":\"{TONGTIEN} VND\",\"if\":\"hasDebtOrButru\"},\n {\"t\":\"hr\",\"if\":\"hasDebtOrButru\"},\n {\"t\":\"text\",\"v\":\"Quy khach chua thanh toan {SOKY} ky voi so tien {TONGTIEN} VND. Can cu Hop dong Dich vu cap nuoc, Quy khach da vi pham quy dinh thoi gian thanh toan. De nghi Quy khach thanh toan truoc ngay {HANTT}. Qua thoi gian tren Quy khach chua thanh toan, Cong ty se tam ngung cung cap dich vu theo quy dinh.\",\"if\":\"hasDebt\"},\n {\"t\":\"text\",\"v\":\"Neu da thanh toan, xin Quy khach vui long bo qua thong bao nay.\",\"if\":\"hasDebt\"},\n {\"t\":\"hr\",\"if\":\"hasDebt\"},\n {\"t\":\"promoqr\"},\n {\"t\":\"text\",\"v\":\"Ngay thanh toan:{NGAY}\"},\n {\"t\":\"text\",\"v\":\"Lien he ho tro:\"},\n {\"t\":\"text\",\"v\":\" *CN Cap Nuoc: {SODTCN}\"},\n {\"t\":\"text\",\"v\":\" *CN Moi Truong: {SODTCNMT}\"},\n {\"t\":\"text\",\"v\":\" *Tong dai: 000 000 0000\"},\n {\"t\":\"text\",\"v\":\"-NV ghi: {NVGHI}\"},\n {\"t\":\"text\",\"v\":\"-Di dong: {DIDONG}\"},\n {\"t\":\"text\",\"v\":\"-Hoa don dien tu:www.utility.example\"},\n {\"t\":\"text\",\"v\":\"Quy khach vui long giu lai bien nhan de doi chieu khi can\"},\n {\"t\":\"text\",\"v\":\"Han hanh duoc phuc vu.\"}\n]\n");
                // If even the built-in text fails to parse, no blocks are printed and the job
                // holds only the reset, the feed lines and the cut.
                if (blocks == null) blocks = CollectionsKt.emptyList();
            }

            for (TemplateBlock block : (List<TemplateBlock>) blocks) {
                String condition = block.ifCondition;
                // Missing flag names count as false. A plain name then excludes the block, while a
                // negated name such as "!hasDebt" includes it.
                Map flags = (Map) doc.flags;
                // "a|!b": the block is printed when any alternative holds
                boolean shouldInclude = true;
                if (condition != null && !StringsKt.isBlank(condition)) {
                    // A condition made only of separators, such as "|", has no usable part, so the
                    // block is skipped.
                    shouldInclude = false;
                    // Splits on '|' with no limit; each part is trimmed, and empty parts are
                    // ignored.
                    for (Object part : StringsKt.split(condition, new char[]{'|'}, false, 0)) {
                        String flagName = StringsKt.trim((String) part).toString();
                        if (flagName.length() == 0) continue;
                        boolean negate = StringsKt.startsWith(flagName, "!", false);

                        boolean holds;
                        if (negate) {
                            // Text after "!" is trimmed again, so "! lkR" and "!lkR" behave the
                            // same.
                            String sub = flagName.substring(1);
                            flagName = StringsKt.trim(sub).toString();
                        }
                        Boolean flagVal = (Boolean) flags.get(flagName);
                        holds = flagVal != null ? flagVal : false;
                        if (negate) holds = !holds;
                        if (holds) { shouldInclude = true; break; }
                    }
                }
                if (!shouldInclude) continue;

                String type = block.type;
                String code = doc.customerCode;
                // The case labels are the String.hashCode values of the block type names. Each
                // case checks equals again, so a different string with the same hash prints
                // nothing, and any unknown type falls through to default.
                switch (type.hashCode()) {
                    case -816633789:
                        // The VietQR block needs bank data that isComplete accepts and a total
                        // above zero; otherwise nothing at all is printed for it.
                        if (!type.equals("vietqr") || doc.bank == null) break;
                        BankInfo bankInfo = doc.bank;
                        String owner = bankInfo.chuTk;
                        String bankName = bankInfo.tenNH;
                        String accountNumber = bankInfo.soTk;
                        if (bankInfo.isComplete()) {
                            double amount = doc.total;
                            if (amount <= 0.0) break;
                            String bin = bankInfo.bin;
                            // Amounts at or below zero already left the block, so hasAmount is
                            // true here and the payload always carries "12" and tag 54.
                            boolean hasAmount = amount > 0.0;
                            // VietQR (EMVCo) payload built from tag-length-value fields
                            String beneficiary = NetUtils.tlvField("01", NetUtils.tlvField("00", bin) + NetUtils.tlvField("01", accountNumber));
                            String merchantInfo = NetUtils.tlvField("38",
                                    NetUtils.tlvField("00", "A000000727") + beneficiary + NetUtils.tlvField("02", "QRIBFTTA"));
                            StringBuilder builder = new StringBuilder();
                            builder.append(NetUtils.tlvField("00", "01"));
                            builder.append(NetUtils.tlvField("01", hasAmount ? "12" : "11"));
                            builder.append(merchantInfo);
                            // EMVCo tags 53 and 58 carry the currency and the country.
                            builder.append(NetUtils.tlvField("53", "704"));
                            if (hasAmount) {
                                // The amount is rounded to a whole number; for example 125000.6
                                // becomes "125001".
                                builder.append(NetUtils.tlvField("54", String.valueOf(Math.round(amount))));
                            }
                            builder.append(NetUtils.tlvField("58", "VN"));
                            // The customer code goes in sub-field 08 of tag 62 only when it is not
                            // empty.
                            if (code.length() > 0) {
                                builder.append(NetUtils.tlvField("62", NetUtils.tlvField("08", code)));
                            }
                            String body = builder.toString();
                            String crcInput = body + "6304";
                            // CRC-16/CCITT-FALSE over the payload including the CRC tag
                            int length = crcInput.length();
                            // Starts at 0xFFFF and feeds each char as the high byte, then shifts
                            // eight times with polynomial 0x1021.
                            int crc = 65535;
                            for (int i = 0; i < length; i++) {
                                crc ^= crcInput.charAt(i) << 8;
                                for (int bit = 0; bit < 8; bit++) {
                                    // crc is an int and is not masked while shifting, so bits
                                    // above 15 build up. They never move down into the low 16
                                    // bits, and the test looks only at bit 15, so the final &
                                    // 0xffff gives the correct 16-bit value.
                                    crc = (crc & 0x8000) != 0 ? crc << 1 ^ 0x1021 : crc << 1;
                                }
                            }
                            // Four upper-case hex digits follow "6304"; for example a CRC of
                            // 0x0A3F appends "0A3F".
                            String vietQrPayload = body + "6304" + String.format(Locale.US, "%04X", crc & 0xffff);
                            Object qrResult;
                            try {
                                // The symbol is encoded at 268x268 with no margin and drawn at
                                // offset 6 on a 280x280 white bitmap. That leaves a 6-pixel quiet
                                // border on every side (6 + 268 + 6 = 280).
                                BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(vietQrPayload, com.google.zxing.BarcodeFormat.QR_CODE, 268, 268, MapsKt.mapOf(new Pair(EncodeHintType.MARGIN, 0)));
                                Bitmap vietQrBitmap = Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888);
                                vietQrBitmap.eraseColor(Color.WHITE);
                                int height = matrix.getHeight();
                                for (int y = 0; y < height; y++) {
                                    int width = matrix.getWidth();
                                    for (int x = 0; x < width; x++) {
                                        // Only dark modules are drawn, shifted by 6 on both axes;
                                        // the bitmap is already white.
                                        if (matrix.get(x, y)) vietQrBitmap.setPixel(x + 6, y + 6, Color.BLACK);
                                    }
                                }
                                qrResult = vietQrBitmap;
                            } catch (Throwable encodeError) {
                                qrResult = ResultKt.createFailure(encodeError);
                            }
                            if (qrResult instanceof Failure) qrResult = null;
                            Bitmap qrBitmap = (Bitmap) qrResult;
                            // An encoding failure leaves qrBitmap null, and the whole block is
                            // skipped, including the bank text lines.
                            if (qrBitmap == null) break;
                            printer.writeNewlines(1);
                            printer.setCentered(true);
                            // The bitmap is converted to raster bytes before it is recycled, since
                            // it is not used again after that.
                            out.write(ReceiptPrinter.toRasterBytes(qrBitmap));
                            qrBitmap.recycle();
                            printer.setCentered(false);
                            ReceiptPrinter.printWrapped(printer, "Quet QR de thanh toan", true, true);
                            if (bankName != null && bankName.length() != 0) ReceiptPrinter.printWrapped(printer, bankName, 8);
                            // The account number line is printed even when the bank name or the
                            // owner is empty.
                            ReceiptPrinter.printWrapped(printer, "STK: ".concat(accountNumber), 8);
                            if (owner != null && owner.length() != 0) ReceiptPrinter.printWrapped(printer, owner, 8);
                        }
                        break;
                    case -333584256:
                        // Needs a non-empty customer code; otherwise neither the barcode nor the
                        // code text is printed.
                        if (!type.equals("barcode") || code.length() == 0) break;
                        printer.writeNewlines(1);
                        // "{B" selects CODE128 code set B at the start of the data. Diacritics are
                        // removed before the text is turned into bytes.
                        byte[] codeBytes = "{B".concat(SearchTextNormalizer.removeDiacritics(code)).getBytes(Charsets.UTF_8);
                        // GS k sends the data length in one byte, so data over 255 bytes gets no
                        // barcode and only the text line below.
                        if (codeBytes.length <= 255) {
                            printer.setCentered(true);
                            // GS w sets module width 2, GS h sets bar height 70 dots, and GS H 0
                            // turns off the printer's own text under the bars. That is why the
                            // code is printed as text afterwards.
                            printer.writeBytes(29, 119, 2);
                            printer.writeBytes(29, 104, 70);
                            printer.writeBytes(29, 72, 0);
                            // GS k with 73 selects CODE128, and codeBytes.length is the byte count
                            // that precedes the data.
                            printer.writeBytes(29, 107, 73, codeBytes.length);
                            out.write(codeBytes);
                            // Line feed that ends the barcode line.
                            printer.writeBytes(10);
                        }
                        // Runs even when the barcode was skipped for length, so the code is always
                        // printed in readable form.
                        ReceiptPrinter.printWrapped(printer, code, true, true);
                        break;
                    case -309211280:
                        if (!type.equals("promoqr")) break;
                        printer.setCentered(true);
                        Iterable promoLines = ArraysKt.asIterable(new String[]{"+ Tra cuu tien nuoc", "+ Ghi chi so nuoc", "+ Tai hoa don dien tu"});
                        final float qrSize = 132;
                        // Text starts 152 px from the left: the 132 px QR, its 8 px left offset
                        // and a 12 px gap.
                        final float textLeft = qrSize + 8.0f + 12.0f;
                        final float lineSpacing = 1.2f;
                        final float extraSpacing = 0.0f;
                        final boolean includePadding = false;

                        TextPaint boldPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                        boldPaint.setColor(Color.BLACK);
                        boldPaint.setTextSize(20.0f);
                        boldPaint.setTypeface(Typeface.DEFAULT_BOLD);

                        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                        textPaint.setColor(Color.BLACK);
                        textPaint.setTextSize(20.0f);

                        // Wrap width is 384 - 152 - 6 = 226 px, keeping 6 px clear at the right
                        // edge of the 384 px image.
                        final int maxWidth = (int) (384 - textLeft - 6);
                        StaticLayout titleLayout = new StaticLayout("Cai dat app EXAMPLEAPP:", boldPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacing, extraSpacing, includePadding);

                        ArrayList<StaticLayout> promoLayouts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(promoLines, 10));
                        for (Object promoLine : promoLines) {
                            promoLayouts.add(new StaticLayout((String) promoLine, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacing, extraSpacing, includePadding));
                        }

                        // Height of the title plus 5 px, then each of the three promo lines plus 3
                        // px; the drawing loop below uses the same gaps.
                        float textBlockHeight = titleLayout.getHeight() + 5.0f;
                        for (StaticLayout promoLayout : promoLayouts) {
                            textBlockHeight += promoLayout.getHeight() + 3.0f;
                        }

                        Bitmap promoBitmap = Bitmap.createBitmap(384,
                                (int) Math.ceil(Math.max(12.0f + qrSize, 12.0f + textBlockHeight)) + 12, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(promoBitmap);
                        canvas.drawColor(Color.WHITE);
                        try {
                            // The module matrix is encoded at 132x132 with no margin and drawn one
                            // 1x1 rectangle per dark module, from x 8 and y 12.
                            BitMatrix qrMatrix = new com.google.zxing.qrcode.QRCodeWriter().encode("https://app.utility.example/app", com.google.zxing.BarcodeFormat.QR_CODE, 132, 132, MapsKt.mapOf(new Pair(EncodeHintType.MARGIN, 0)));
                            Paint qrPaint = new Paint();
                            qrPaint.setColor(Color.BLACK);
                            qrPaint.setAntiAlias(false);
                            int rows = qrMatrix.getHeight();
                            for (int row = 0; row < rows; row++) {
                                int cols = qrMatrix.getWidth();
                                for (int col = 0; col < cols; col++) {
                                    if (qrMatrix.get(col, row)) canvas.drawRect(8.0f + col, 12.0f + row, 8.0f + col + 1, 12.0f + row + 1, qrPaint);
                                }
                            }
                        } catch (Throwable drawError) {
                            // the promo text is printed even without the QR code
                            ResultKt.createFailure(drawError);
                        }
                        // Centres the text block on the QR's height. For example, 100 px of text
                        // gives (132 - 100) / 2 + 12 = 28. Text taller than 132 px would start
                        // above 12, so it is clamped to 12.
                        float textTop = (qrSize - textBlockHeight) / 2 + 12.0f;
                        if (textTop < 12.0f) textTop = 12.0f;
                        canvas.save();
                        canvas.translate(textLeft, textTop);
                        titleLayout.draw(canvas);
                        canvas.restore();
                        // Each line is drawn under the one before with the same 5 px and 3 px gaps
                        // added into textBlockHeight, so the text fits the height computed above.
                        float promoY = titleLayout.getHeight() + 5.0f + textTop;
                        for (StaticLayout promoLayout : promoLayouts) {
                            canvas.save();
                            canvas.translate(textLeft, promoY);
                            promoLayout.draw(canvas);
                            canvas.restore();
                            promoY += promoLayout.getHeight() + 3.0f;
                        }

                        byte[] rasterBytes = ReceiptPrinter.toRasterBytes(promoBitmap);
                        promoBitmap.recycle();
                        out.write(rasterBytes);
                        // Only clears centering; bold was never turned on for this block.
                        printer.setCentered(false);
                        break;
                    case 3338:
                        if (!type.equals("hr")) break;
                        // The rule is 32 dashes. Bold and centering are cleared first so it never
                        // takes on the previous block's style.
                        printer.setCentered(false);
                        printer.setBold(false);
                        // Same rule that the butru block prints at its end.
                        printer.writeLine(StringsKt.repeat("-", 32));
                        break;
                    case 113114:
                        if (!type.equals("row")) break;
                        // Both sides get their placeholders filled from doc before printTwoColumns
                        // lays them out.
                        ReceiptPrinter.printTwoColumns(printer,
                                ReceiptPrinter.fillPlaceholders(doc, block.left),
                                ReceiptPrinter.fillPlaceholders(doc, block.right));
                        break;
                    case 3079315:
                        if (!type.equals("debt")) break;
                        // A null debt list counts as empty, and then not even the heading is
                        // printed.
                        List debtItems = bill.debts != null ? bill.debts : CollectionsKt.emptyList();
                        if (debtItems.isEmpty()) break;
                        boolean isGarbageOnly = Intrinsics.areEqual(doc.kindCode, "R");
                        ReceiptPrinter.printWrapped(printer, "Chua thanh toan:", 12);
                        for (UnpaidPeriod debtItem : (List<UnpaidPeriod>) debtItems) {
                            // For kind code "R" only garbageAmount counts. Otherwise waterAmount and
                            // garbageAmount are added, with null taken as 0. For example, waterAmount
                            // 50000 and garbageAmount 10000 print 60000 normally and 10000 for "R".
                            double debtAmount = isGarbageOnly
                                    ? (debtItem.garbageAmount != null ? debtItem.garbageAmount : 0.0)
                                    : (debtItem.waterAmount != null ? debtItem.waterAmount : 0.0) + (debtItem.garbageAmount != null ? debtItem.garbageAmount : 0.0);
                            // For example, month 3 of year 2023 gives the label "  Ky 3/2023:".
                            String label = "  Ky " + debtItem.month + "/" + debtItem.year + ":";
                            ReceiptPrinter.printTwoColumns(printer, label, DateUtils.formatMoney(debtAmount) + " VND");
                        }
                        break;
                    case 3556653:
                        if (!type.equals("text")) break;
                        // Placeholders are filled first and diacritics are removed before
                        // wrapping, so line lengths are measured on the text that is printed.
                        String text = ReceiptPrinter.fillPlaceholders(doc, block.value);
                        String align = block.align;
                        boolean bold = block.bold;
                        // ESC a takes 0, 1 or 2 for left, centre or right; "c" maps to 1, "r" to
                        // 2, and any other value, null included, to 0.
                        int alignVal = Intrinsics.areEqual(align, "c") ? 1 : Intrinsics.areEqual(align, "r") ? 2 : 0;
                        printer.writeBytes(27, 97, alignVal);
                        printer.setBold(bold);
                        ArrayList textLines = ReceiptPrinter.wrapLines(SearchTextNormalizer.removeDiacritics(text));
                        for (Object textLine : textLines) printer.writeLine((String) textLine);
                        // Bold and alignment are reset after the block only when it changed them,
                        // so the next block starts plain.
                        if (bold) printer.setBold(false);
                        if (alignVal != 0) printer.setCentered(false);
                        break;
                    case 94105732:
                        if (!type.equals("butru")) break;
                        // A null offset list counts as empty, and then the section, including its
                        // closing rule, is skipped.
                        List refundItems = bill.offsets != null ? bill.offsets : CollectionsKt.emptyList();
                        if (refundItems.isEmpty()) break;
                        ReceiptPrinter.printWrapped(printer, "Bu tru tien nuoc do sai don gia:", 12);
                        for (BalanceOffset refundItem : (List<BalanceOffset>) refundItems) {
                            String label = "*Tieu thu ky " + refundItem.month + "/" + refundItem.year + ":";
                            ReceiptPrinter.printTwoColumns(printer, label,
                                    DateUtils.formatReading(refundItem.volume != null ? refundItem.volume : 0.0) + " m3");
                            ReceiptPrinter.printTwoColumns(printer, "-Don gia chenh lech:", DateUtils.formatMoney(refundItem.priceDifference) + " VND");
                            // Only chargedExtra == TRUE uses the "thu them" label. FALSE and null both
                            // print "tra lai".
                            ReceiptPrinter.printTwoColumns(printer,
                                    Intrinsics.areEqual(refundItem.chargedExtra, Boolean.TRUE) ? "-So tien thu them:" : "-So tien tra lai:",
                                    DateUtils.formatMoney(refundItem.amount) + " VND");
                        }
                        // Closes the offsets section with the same 32-dash rule that the hr block
                        // prints.
                        printer.setCentered(false);
                        printer.setBold(false);
                        printer.writeLine(StringsKt.repeat("-", 32));
                        break;
                    case 96634189:
                        if (!type.equals("empty")) break;
                        // The count is clamped to 1..10; for example 0 feeds one line and 25 feeds
                        // ten.
                        printer.writeNewlines(kotlin.ranges.RangesKt.coerceIn(block.count, 1, 10));
                        break;
                    default:
                        break;
                }
            }

            // Seven feed lines in all come after the last block and before the cut.
            printer.writeNewlines(2);
            printer.writeNewlines(5);
            // GS V, the ESC/POS paper-cut command, ends the job.
            printer.writeBytes(29, 86, 0x30);
            return out.toByteArray();
        } catch (Throwable undeclared) {
            // Rethrows the original throwable unwrapped, including the IOException that
            // out.write(byte[]) declares.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Binds a SearchBoxLayout root: the edit text becomes state, the layout becomes holder, and
     * kind is set to 20.
     */
    public static ReceiptBuilder bind(View view) {
        EditText editText = (EditText) ViewBindings.findChildViewById(view, R.id.search_view_edit_text);
        if (editText == null) {
            String resourceName = view.getResources().getResourceName(R.id.search_view_edit_text);
            // Fails fast with the resource name when the required child view is absent from the
            // inflated layout.
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        SearchBoxLayout layout = (SearchBoxLayout) view;
        return new ReceiptBuilder(editText, 20, layout);
    }

    /**
     * Returns quietly on success and otherwise throws ApiException carrying the response code. The
     * error text must be non-null, since its length is read directly.
     */
    public static void checkResponse(ApiStatus response, String fallbackMessage) {
        try {
            int status = response.status;
            String message = response.error;
            // Success needs all three: status 200, code "OK" and an empty error text. For example,
            // status 200 with code "FAIL" and no error throws ApiException carrying the fallback
            // message.
            if (status != 200 || !Intrinsics.areEqual(response.code, "OK") || message.length() != 0) {
                // An empty error text is replaced by fallbackMessage, so the thrown message is
                // never blank unless the fallback is.
                String text = message.length() == 0 ? fallbackMessage : message;
                String code = response.code;
                throw new ApiException(text, null, code, null, 10);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Counts full pages only, for a positive pageSize: the counter resets on reaching pageSize, so
     * the else branch and the final check never fire, and the result is total / pageSize rounded
     * down. For example, total 5 and pageSize 2 give 2. With pageSize 0 or below the result is
     * total + 1.
     */
    public static int countPages(int total, int pageSize) {
        int currentLines = 0;
        int pages = 0;
        for (int i = 0; i < total; i++) {
            currentLines++;
            if (currentLines == pageSize) {
                pages++;
                currentLines = 0;
            } else if (currentLines > pageSize) {
                pages++;
                currentLines = 1;
            }
        }
        if (currentLines + 1 > pageSize) {
            pages++;
        }
        return pages;
    }

    /**
     * Requires state to be a SparseIntArray, as the single-int constructor sets for every kind
     * except 17; other instances fail the cast.
     */
    public void clearCache() {
        ((SparseIntArray) this.state).clear();
    }

    @Override
    public String toString() {
        // Only kind 5 has its own text, and it needs both slots to hold Insets, giving for example
        // "Bounds{lower=... upper=...}".
        switch (this.kind) {
            case 5:
                StringBuilder sb = new StringBuilder("Bounds{lower=");
                sb.append((Insets) this.state);
                sb.append(" upper=");
                sb.append((Insets) this.holder);
                sb.append('}');
                return sb.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Marks every slot unset with -1 but keeps the array's size; holder is cleared as well. Having
     * no array yet is allowed.
     */
    public void reset() {
        int[] spans = (int[]) this.state;
        if (spans != null) {
            Arrays.fill(spans, -1);
        }
        this.holder = null;
    }

    /**
     * Guarantees that index position is valid in the int[] held in state, with new slots set to
     * -1.
     */
    public void ensureSize(int position) {
        int[] spans = (int[]) this.state;
        if (spans == null) {
            // The first allocation has at least 11 slots; for example position 3 gives length
            // max(3, 10) + 1 = 11.
            int[] created = new int[Math.max(position, 10) + 1];
            this.state = created;
            Arrays.fill(created, -1);
            return;
        }
        if (position >= spans.length) {
            int length;
            // Doubles until the length exceeds position; for example length 11 and position 30 go
            // 11 to 22 to 44.
            for (length = spans.length; length <= position; length *= 2) {}
            int[] grown = new int[length];
            this.state = grown;
            System.arraycopy(spans, 0, grown, 0, spans.length);
            // Only the new tail is filled with -1; existing entries are copied unchanged.
            Arrays.fill(grown, spans.length, grown.length, -1);
        }
    }

    /**
     * Sets only kind; state and holder stay null, and marker is not stored.
     */
    public ReceiptBuilder(int kind, boolean marker) {
        this.kind = kind;
    }

    /**
     * Stores the content object and the toolbar; root is not stored.
     */
    public ReceiptBuilder(LinearLayout root, Object content, MaterialToolbar toolbar, int kind) {
        this.kind = kind;
        this.state = content;
        this.holder = toolbar;
    }

    /**
     * Kind 10: a CopyOnWriteArrayList in state, with the FragmentManager in holder.
     */
    public ReceiptBuilder(FragmentManager manager) {
        this.kind = 10;
        this.state = new CopyOnWriteArrayList<>();
        this.holder = manager;
    }

    /**
     * Kind 9 with the Animation in state; the Animator constructor uses holder instead, so which
     * slot is non-null tells the two apart.
     */
    public ReceiptBuilder(Animation animation) {
        this.kind = 9;
        this.state = animation;
        this.holder = null;
    }

    public ReceiptBuilder(Animator animator) {
        this.kind = 9;
        this.state = null;
        this.holder = animator;
    }

    /**
     * Kind 0: builds parallel int colors and float positions. positions needs at least as many
     * entries as colors, and a null element fails on unboxing.
     */
    public ReceiptBuilder(ArrayList colors, ArrayList positions) {
        this.kind = 0;
        int size = colors.size();
        this.state = new int[size];
        this.holder = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) this.state)[i] = (Integer) colors.get(i);
            ((float[]) this.holder)[i] = (Float) positions.get(i);
        }
    }

    /**
     * Two colors at positions 0 and 1.
     */
    public ReceiptBuilder(int start, int end) {
        this.kind = 0;
        this.state = new int[]{start, end};
        this.holder = new float[]{0.0f, 1.0f};
    }

    /**
     * Three colors at positions 0, 0.5 and 1, with the centre color at the midpoint.
     */
    public ReceiptBuilder(int start, int center, int end) {
        this.kind = 0;
        this.state = new int[]{start, center, end};
        this.holder = new float[]{0.0f, 0.5f, 1.0f};
    }

    /**
     * The only setup buildReceiptBytes accepts: the App for asset access and an empty
     * ConcurrentHashMap as the template cache.
     */
    public ReceiptBuilder(App app) {
        this.kind = 1;
        this.state = app;
        this.holder = new ConcurrentHashMap<>();
    }

    /**
     * Kind 11 keeps the Matcher in state; input is not stored.
     */
    public ReceiptBuilder(Matcher matcher, String input) {
        this.kind = 11;
        this.state = matcher;
    }

    public ReceiptBuilder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 17:
                // Kind 17 holds a SimpleArrayMap and a LongSparseArray; every other kind gets two
                // SparseIntArrays.
                this.state = new SimpleArrayMap();
                this.holder = new LongSparseArray();
                return;
            default:
                this.state = new SparseIntArray();
                this.holder = new SparseIntArray();
                return;
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site and the cast is unchecked, so the
        // original throwable propagates as is. Its RuntimeException return type lets callers write
        // "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}

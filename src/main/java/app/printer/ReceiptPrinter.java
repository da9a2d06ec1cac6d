/*
 * Formats receipt text and images for a printer that takes 32 characters per line. The text
 * methods strip diacritics, set alignment and bold on the MultiTypeHolder, and then write the
 * lines produced by wrapLines. printTwoColumns puts a left and a right value on one line, or
 * stacks them when they do not fit. fillPlaceholders substitutes "{key}" tokens from a bill's
 * payload map into a string. toRasterBytes turns a bitmap into monochrome GS v 0 blocks and
 * returns them as one byte array.
 */
package app.printer;

import app.support.MultiTypeHolder;

import bill.receipt.BillDocument;

import android.graphics.Bitmap;
import android.graphics.Color;

import kotlin.text.StringsKt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import textutils.SearchTextNormalizer;

import kotlin.collections.CollectionsKt;

public final class ReceiptPrinter {
    
    /**
     * Characters per printed line. All wrapping and column padding is measured against it.
     */
    private static final int LINE_WIDTH = 32;
    
    //Wraps text into lines of at most LINE_WIDTH characters.
    public static ArrayList<String> wrapLines(String text) {
        var lines = new ArrayList<String>();
        
        for (var raw : (List<String>) StringsKt.split(text, new char[]{}, false, 0)) {
            // Pieces that already fit are kept whole, including empty ones, which become blank
            // lines.
            if (raw.length() <= LINE_WIDTH) {
                lines.add(raw);
                continue;
            }
            
            var line = "";
            
            // A longer piece is split into words and refilled greedily. Empty words are dropped,
            // so repeated separators add no extra spaces.
            for (var word : (List<String>) StringsKt.split(raw, new char[]{}, false, 0)) {
                if (word.isEmpty()) {
                    continue;
                }
                
                // A word longer than the width is cut into 32-character chunks, and the pending
                // line is flushed first so the output keeps the text's order. Example: pending
                // "abc" plus a 70-character word gives "abc", two 32-character lines, and a
                // 6-character remainder that starts the next line.
                while (word.length() > LINE_WIDTH) {
                    if (line.length() > 0) {
                        lines.add(line);
                        line = "";
                    }
                    lines.add(word.substring(0, LINE_WIDTH));
                    word = word.substring(LINE_WIDTH);
                }
                
                if (line.isEmpty()) {
                    line = word;
                } else if (line.length() + 1 + word.length() <= LINE_WIDTH) {
                    line += (" " + word);
                } else {
                    lines.add(line);
                    line = word;
                }
            }
            
            // Emits the last partial line of this piece, so it is not joined to the next piece.
            if (!line.isEmpty()) {
                lines.add(line);
            }
            
        }
        
        return lines;
    }
    
    public static void printWrapped(MultiTypeHolder printer, String text, int flags) throws IOException {
        // Only bit 4 of flags is read: the text is centered when the bit is clear and left-aligned
        // when it is set. Bold is always off. Example: flags 0 or 3 center the text, while flags 4
        // or 6 left-align it.
        printWrapped(printer, text, (flags & 4) == 0, false);
    }
    
    public static void printWrapped(MultiTypeHolder printer, String text, boolean centered, boolean bold) throws IOException {
        printer.setCentered(centered);
        printer.setBold(bold);
        // Diacritics are removed before wrapping, so line lengths are measured on the characters
        // actually sent.
        text = SearchTextNormalizer.removeDiacritics(text);
        
        ArrayList<String> list = wrapLines(text);
        var n = list.size();
        
        for (int i = 0; i < n; i++) {
            printer.writeLine(list.get(i));
        }
        
        // Bold is reset so that later text is not bold. Alignment stays as set, and the other
        // methods here set it themselves before writing.
        if (bold) {
            printer.setBold(false);
        }
    }
    
    //Replaces each "{key}" in the text with the bill's token value.
    public static String fillPlaceholders(BillDocument doc, String text) {
        if (text == null) {
            text = "";
        }
        
        // The payload is read as a map of String keys to String values, and entries of other types
        // fail the casts below.
        Map tokens = (Map) doc.payload;
        // Text without '{' cannot hold a placeholder, so it is returned without walking the map.
        if (!StringsKt.contains(text, '{', false)) {
            return text;
        }
        
        for (Map.Entry entry : (Set<Map.Entry>) tokens.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            // Replacement is case-sensitive and runs entry by entry in map order. A value that
            // itself contains "{otherKey}" is therefore filled only if that entry comes later.
            text = StringsKt.replace(text, "{" + key + "}", value, false);
        }
        
        return text;
    }
    
    public static void printTwoColumns(MultiTypeHolder printer, String left, String right) throws IOException {
        printer.setCentered(false);
        printer.setBold(false);
        left = SearchTextNormalizer.removeDiacritics(left);
        right = SearchTextNormalizer.removeDiacritics(right);
        Iterable lines;
        // Lengths are taken after diacritics are removed. When both values fit, the gap is filled
        // with spaces: "Total" and "12.50" give 5 + 22 spaces + 5 = 32 characters.
        if (LINE_WIDTH - left.length() - right.length() >= 0) {
            lines = CollectionsKt.listOf(left + StringsKt.repeat(" ", LINE_WIDTH - left.length() - right.length()) + right);
        } else {
            // When they do not fit, all left lines print first, then each right line padded to end
            // at column 32, so the right value appears below the left one.
            var leftLines = wrapLines(left);
            var rightLines = wrapLines(right);
            var finalLines = new ArrayList(CollectionsKt.collectionSizeOrDefault(rightLines, 10));
            Iterator i = rightLines.iterator();
            
            String rightLine;
            while (i.hasNext()) {
                rightLine = (String) i.next();
                int pad = LINE_WIDTH - rightLine.length();
                // Padding is clamped at zero, so a line longer than the width prints without
                // padding.
                String padding = StringsKt.repeat(" ", pad < 0 ? 0 : pad);
                finalLines.add(padding + rightLine);
            }
            
            lines = CollectionsKt.plus((java.util.Collection) leftLines, (Iterable) finalLines);
        }
        
        Iterator i = lines.iterator();
        
        while (i.hasNext()) {
            printer.writeLine((String) i.next());
        }
        
    }
    
    //Encodes the bitmap as GS v 0 raster image commands, in blocks of up to 24 rows.
    public static byte[] toRasterBytes(Bitmap input) throws IOException {
        // The width is rounded up to whole bytes because each raster byte holds 8 pixels. For
        // example, 383 becomes 384, which gives 48 bytes per row.
        int width = (input.getWidth() + 7) / 8 * 8;
        
        Bitmap bitmap = input;
        if (input.getWidth() != width) {
            // Only the width is scaled. The copy is recycled at the end, while the caller's bitmap
            // is never recycled.
            bitmap = Bitmap.createScaledBitmap(input, width, input.getHeight(), true);
        }
        
        // Rows go out in blocks of up to 24, each with its own header. A 50-row image gives blocks
        // of 24, 24 and 2 rows, and a zero-height image gives an empty array.
        int stripHeight = 24;
        int totalHeight = bitmap.getHeight();
        int widthBytes = width / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] pixels = new int[width];
        int startY = 0;
        
        int y;
        for (; startY < totalHeight; startY = y) {
            y = startY + stripHeight;
            int strip;
            if (y <= totalHeight) {
                strip = stripHeight;
            } else {
                strip = totalHeight - startY;
            }
            
            // The header carries bytes per row and block height as 16-bit values, low byte first.
            byte widthLow = (byte) (widthBytes & 255);
            byte widthHigh = (byte) (widthBytes >> 8 & 255);
            byte stripLow = (byte) (strip & 255);
            byte stripHigh = (byte) (strip >> 8 & 255);
            byte[] header = new byte[]{29, 118, 48, 0, widthLow, widthHigh, stripLow, stripHigh};
            out.write(header);
            int row = startY;
            int stripEnd = startY + strip;
            
            while (row < stripEnd) {
                // One row at a time is read into the reused pixels buffer.
                bitmap.getPixels(pixels, 0, width, 0, row, width, 1);
                
                for (int byteIdx = 0; byteIdx < widthBytes; ++byteIdx) {
                    int b = 0;
                    
                    for (int bit = 0; bit < 8; ++bit) {
                        int pixel = pixels[byteIdx * 8 + bit];
                        // Luma weights of 0.299, 0.587 and 0.114 are applied. A pixel below 0.6 of
                        // full brightness sets its bit, and the leftmost pixel goes in the highest
                        // bit (128 >> 0).
                        float gray = (float) Color.red(pixel) * 0.299F + (float) Color.green(pixel) * 0.587F + (float) Color.blue(pixel) * 0.114F;
                        float luminance = gray / 255.0F;
                        if (luminance < 0.6F) {
                            b |= 128 >> bit;
                        }
                    }
                    
                    out.write(b);
                }
                
                ++row;
            }
        }
        
        if (bitmap != input) {
            bitmap.recycle();
        }
        
        return out.toByteArray();
    }
}

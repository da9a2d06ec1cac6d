/*
 * Checks DateUtils' number formatting and date parsing on fixed inputs, including null, blank and
 * impossible values.
 */
package textutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import org.junit.Test;

/** Amounts and readings on receipts (J28) and the dates of downloaded customers (J11). */
public class DateUtilsTest {

    @Test
    public void moneyIsRoundedAndGroupedWithDots() {
        // 1234567.5 rounds up to 1234568, then thousands are split with dots.
        assertEquals("1.234.568", DateUtils.formatMoney(1234567.5));
        assertEquals("-1.234.568", DateUtils.formatGrouped(-1234567.5));
        // A null amount gives "0", unlike a null reading below, which gives an empty string.
        assertEquals("0", DateUtils.formatMoney(null));
    }

    @Test
    public void readingsRoundHalfAwayFromZero() {
        // Halves move away from zero both ways, so -2.5 gives -3, not -2.
        assertEquals("-3", DateUtils.formatReading(-2.5));
        assertEquals("3", DateUtils.formatReading(2.5));
        assertEquals("", DateUtils.formatReading(null));
    }

    @Test
    public void serverDatesParseInEveryFormatAndBadOnesGiveNull() {
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtils.parseDate("2026-12-05T08:30:15.123Z"));
        assertEquals(2026, c.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));
        assertEquals(8, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, c.get(Calendar.SECOND));
        c.setTime(DateUtils.parseDate("05/12/2026 08:30"));
        assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
        // February has no 30th, so this must yield null, not roll into March.
        assertNull(DateUtils.parseDate("2026-02-30"));
        assertNull(DateUtils.parseDate(" "));
    }
}

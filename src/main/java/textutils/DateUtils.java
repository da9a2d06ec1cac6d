/*
 * Formats numbers for display and parses date text. Thousands are grouped with '.', halves can be
 * rounded away from zero, and digits can be pulled out of free text. parseDate first reshapes
 * ISO-style text and matches DATE_PATTERN, building the date with a strict Calendar. Only when
 * that fails does it try a list of strict SimpleDateFormat layouts. Calendars and formats use the
 * default time zone, and formats use Locale.US so the device locale does not change the result.
 */
package textutils;

import kotlin.text.MatchResult;

import kotlin.collections.ArraysKt;

import kotlin.text.Regex;

import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class DateUtils {
    /**
     * Groups 1 to 3 are year, month and day. Groups 4 to 6 (hour, minute, second) are optional,
     * and seconds can appear only with minutes. Kotlin gives "" for a group that did not take
     * part, and parseDate turns that into 0.
     */
    public static final Regex DATE_PATTERN = new Regex("^(\\d{4})-(\\d{2})-(\\d{2})(?: (\\d{2}):(\\d{2})(?::(\\d{2}))?)?$");

    /**
     * Rounds the magnitude, groups its digits by three with '.', then puts the sign back: -1234.5
     * becomes 1235, which gives "-1.235". Null gives "" and NaN throws.
     */
    public static String formatGrouped(Number self) {
        String sign;
        if (self == null) {
            return "";
        }
        boolean isNegative = self.doubleValue() < 0.0;
        double magnitude = Math.abs(self.doubleValue());
        if (Double.isNaN(magnitude)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        String digits = String.valueOf(Math.round(magnitude));
        StringBuilder sb = new StringBuilder();
        int length = digits.length();
        for (int i = 0; i < length; i++) {
            // A separator goes before index i when the count of digits from i onward is a multiple
            // of three. For "1234567" that is before i=1 and i=4, giving "1.234.567".
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                sb.append('.');
            }
            sb.append(digits.charAt(i));
        }
        if (isNegative) {
            sign = "-";
        } else {
            sign = "";
        }
        return sign + sb;
    }

    public static Date firstDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Months are 1-based and clamped to 1..12, so 0 gives January and 13 gives December.
        // clear() leaves every other field at zero, which yields midnight of the first day in the
        // default time zone.
        calendar.set(year, RangesKt.coerceIn(month - 1, 0, 11), 1, 0, 0, 0);
        return calendar.getTime();
    }

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * Keeps only '0' through '9' (':' is the char after '9') and parses them, so "A-12 3" gives
     * 123 and the result is never negative. Null input, no digits, or more digits than a long
     * holds give null.
     */
    public static Long parseDigitsToLong(String text) {
        boolean isDigit;
        if (text != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                if ('0' <= ch && ch < ':') {
                    isDigit = true;
                } else {
                    isDigit = false;
                }
                if (isDigit) {
                    sb.append(ch);
                }
            }
            String digits = sb.toString();
            if (digits.length() != 0) {
                return StringsKt.toLongOrNull(digits);
            }
        }
        return null;
    }

    public static String formatReading(Double value) {
        if (value == null) {
            return "";
        }
        return String.valueOf(roundToLong(value));
    }

    public static String formatMoney(Double amount) {
        // A null amount prints "0". Math.round rounds halves upward, so -2.5 becomes -2 and prints
        // "-2", unlike roundToLong.
        return formatGrouped(Math.round(amount != null ? amount.doubleValue() : 0.0d));
    }

    public static long roundToLong(Double value) {
        if (value == null) {
            return 0;
        }
        // Rounding the magnitude and then negating sends halves away from zero: -2.5 gives -3,
        // where Math.round gives -2.
        if (value.doubleValue() < 0.0) {
            return -Math.round(-value.doubleValue());
        }
        return Math.round(value.doubleValue());
    }

    public static Date parseDate(String text) {
        Date date;
        SimpleDateFormat format;
        if (text == null || StringsKt.isBlank(text)) {
            return null;
        }
        // ISO-style text is brought into the pattern's shape: 'T' becomes a space, text from the
        // first '.' on is cut, and a trailing 'Z' is removed.
        String trimmed = StringsKt.trim(text).toString();
        String spaced = StringsKt.replace(trimmed, 'T', ' ', false);
        // Drop fractional seconds
        int dot = StringsKt.indexOf(spaced, '.', 0, false);
        if (dot != -1) {
            spaced = spaced.substring(0, dot);
        }
        String clean = StringsKt.removeSuffix(spaced, "Z");
        Matcher matcher = DATE_PATTERN.toPattern().matcher(clean);
        MatchResult matchResult;
        if (!matcher.matches()) {
            matchResult = null;
        } else {
            matchResult = DATE_PATTERN.matchEntire(clean);
        }
        if (matchResult != null) {
            List groups = matchResult.getGroupValues();
            try {
                Calendar calendar = Calendar.getInstance();
                // Strict mode makes getTime throw for an impossible day, such as 31 in a 30-day
                // month. The catch turns that into null, so the fallback layouts are tried next.
                calendar.setLenient(false);
                calendar.clear();
                int year = Integer.parseInt((String) groups.get(1));
                int month = Integer.parseInt((String) groups.get(2)) - 1;
                int day = Integer.parseInt((String) groups.get(3));
                String hourText = (String) groups.get(4);
                int hour = Integer.parseInt(hourText.length() == 0 ? "0" : hourText);
                String minuteText = (String) groups.get(5);
                if (minuteText.length() == 0) {
                    minuteText = "0";
                }
                int minute = Integer.parseInt(minuteText);
                String secondText = (String) groups.get(6);
                if (secondText.length() == 0) {
                    secondText = "0";
                }
                calendar.set(year, month, day, hour, minute, Integer.parseInt(secondText));
                date = calendar.getTime();
            } catch (Exception invalid) {
                date = null;
            }
        } else {
            date = null;
        }
        if (date != null) {
            return date;
        }
        // Longer layouts come before their shorter prefixes because parse(String) ignores text
        // after a match; with "yyyy-MM-dd" first, a time would be silently dropped. These layouts
        // also accept a one-digit month or day, which DATE_PATTERN rejects.
        for (String pattern : ArraysKt.asList(new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy"})) {
            try {
                format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                Date parsed = format.parse(clean);
                if (parsed == null) {
                    continue;
                }
                return parsed;
            } catch (Exception mismatch) {
            }
        }
        return null;
    }

    /**
     * Groups the thousands of an amount with '.', as formatGrouped does, but exactly for any number
     * of digits, so a long digit string typed into an amount field keeps every digit: 1234567
     * gives "1.234.567". A fraction is rounded half up first.
     */
    public static String formatAmount(BigDecimal amount) {
        // The magnitude is rounded before the sign is added, so negative halves also round away
        // from zero: -2.5 gives "-3".
        String digits = amount.abs().setScale(0, RoundingMode.HALF_UP).toPlainString();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                sb.append('.');
            }
            sb.append(digits.charAt(i));
        }
        return (amount.signum() < 0 ? "-" : "") + sb;
    }
}

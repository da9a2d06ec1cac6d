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
     * Year, month and day are required. The time is optional, and seconds may only follow minutes.
     * parseDate treats an empty group as 0.
     */
    public static final Regex DATE_PATTERN = new Regex("^(\\d{4})-(\\d{2})-(\\d{2})(?: (\\d{2}):(\\d{2})(?::(\\d{2}))?)?$");

    /**
     * Rounds the magnitude half up and groups thousands with '.', so -1234567.5 gives
     * "-1.234.568". NaN throws, and null gives an empty string.
     */
    public static String formatGrouped(Number self) {
        String str;
        if (self == null) {
            return "";
        }
        boolean isNegative = self.doubleValue() < 0.0;
        double absLong = Math.abs(self.doubleValue());
        if (Double.isNaN(absLong)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        String valueOf = String.valueOf(Math.round(absLong));
        StringBuilder sb = new StringBuilder();
        int length = valueOf.length();
        for (int i = 0; i < length; i++) {
            // A separator goes before each digit that starts a group of three, counted from the
            // right.
            if (i > 0 && (valueOf.length() - i) % 3 == 0) {
                sb.append('.');
            }
            sb.append(valueOf.charAt(i));
        }
        if (isNegative) {
            str = "-";
        } else {
            str = "";
        }
        return str + ((Object) sb);
    }

    public static Date firstDayOfMonth(int year, int month) {
        Calendar current = Calendar.getInstance();
        current.clear();
        // month is 1-based. clear() also zeroes the milliseconds, which set() leaves untouched.
        current.set(year, RangesKt.coerceIn(month - 1, 0, 11), 1, 0, 0, 0);
        Date time = current.getTime();
        return time;
    }

    public static String formatNow(String pattern) {
        String format = new SimpleDateFormat(pattern, Locale.US).format(new Date());
        return format;
    }

    public static Long parseDigitsToLong(String str) {
        boolean z;
        if (str != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < str.length(); i++) {
                char charAt = str.charAt(i);
                // ':' is the character right after '9', so only ASCII digits are kept: "12-34 a"
                // becomes "1234". The method returns null for null input or when no digit remains.
                if ('0' <= charAt && charAt < ':') {
                    z = true;
                } else {
                    z = false;
                }
                if (z) {
                    sb.append(charAt);
                }
            }
            String sb2 = sb.toString();
            if (sb2.length() != 0) {
                return StringsKt.toLongOrNull(sb2);
            }
        }
        return null;
    }

    public static String formatReading(Double d) {
        if (d == null) {
            return "";
        }
        return String.valueOf(roundToLong(d));
    }

    public static String formatMoney(Double d) {
        return formatGrouped(Math.round(d != null ? d.doubleValue() : 0.0d));
    }

    /**
     * Rounds half away from zero: -2.5 gives -3, whereas Math.round(-2.5) alone gives -2. null
     * gives 0.
     */
    public static long roundToLong(Double d) {
        if (d == null) {
            return 0;
        }
        if (d.doubleValue() < 0.0) {
            return -Math.round(-d.doubleValue());
        }
        return Math.round(d.doubleValue());
    }

    public static Date parseDate(String str) {
        Date date;
        SimpleDateFormat simpleDateFormat;
        if (str == null || StringsKt.isBlank(str)) {
            return null;
        }
        String obj = StringsKt.trim(str).toString();
        String oldValue = StringsKt.replace(obj, 'T', ' ', false);
        // Drop fractional seconds
        int k0 = StringsKt.indexOf(oldValue, '.', 0, false);
        if (k0 != -1) {
            oldValue = oldValue.substring(0, k0);
        }
        String clean = StringsKt.removeSuffix(oldValue, "Z");
        Matcher matcher = DATE_PATTERN.toPattern().matcher(clean);
        MatchResult matchResult;
        if (!matcher.matches()) {
            matchResult = null;
        } else {
            matchResult = DATE_PATTERN.matchEntire(clean);
        }
        if (matchResult != null) {
            List matchGroupCollection = matchResult.getGroupValues();
            try {
                Calendar instance = Calendar.getInstance();
                // Non-lenient, so getTime throws on out-of-range fields such as month 13 or
                // February 30. That exception is caught and the fallback formats are tried.
                instance.setLenient(false);
                instance.clear();
                int parseInt = Integer.parseInt((String) matchGroupCollection.get(1));
                int parseInt2 = Integer.parseInt((String) matchGroupCollection.get(2)) - 1;
                int parseInt3 = Integer.parseInt((String) matchGroupCollection.get(3));
                String str2 = (String) matchGroupCollection.get(4);
                // A missing hour, minute or second defaults to 0, so a date alone means midnight
                // in the default time zone.
                int parseInt4 = Integer.parseInt(str2.length() == 0 ? "0" : str2);
                String str3 = (String) matchGroupCollection.get(5);
                if (str3.length() == 0) {
                    str3 = "0";
                }
                int parseInt5 = Integer.parseInt(str3);
                String str4 = (String) matchGroupCollection.get(6);
                if (str4.length() == 0) {
                    str4 = "0";
                }
                instance.set(parseInt, parseInt2, parseInt3, parseInt4, parseInt5, Integer.parseInt(str4));
                date = instance.getTime();
            } catch (Exception unused) {
                date = null;
            }
        } else {
            date = null;
        }
        if (date != null) {
            return date;
        }
        // Longer patterns come first because parse(String) accepts a prefix. "yyyy-MM-dd" alone
        // would match a timestamp and drop its time.
        for (String str5 : (List<String>) ArraysKt.asList(new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy"})) {
            try {
                simpleDateFormat = new SimpleDateFormat(str5, Locale.US);
                simpleDateFormat.setLenient(false);
                Date parsed = simpleDateFormat.parse(clean);
                if (parsed == null) {
                    continue;
                }
                return parsed;
            } catch (Exception unused2) {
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

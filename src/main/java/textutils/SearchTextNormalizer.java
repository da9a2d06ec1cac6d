package textutils;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import kotlin.text.StringsKt;

import java.text.Normalizer;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SearchTextNormalizer {
    public static final char[] ACCENT_MAP;
    public static final Map<Character, String> PUNCTUATION_MAP;

    static {
        // Identity table for chars 0 to 7935. Every mapped letter lies below 7936, and higher
        // chars pass through replaceAccentChars unchanged.
        char[] str2 = new char[7936];
        for (int i = 0; i < 7936; i++) {
            str2[i] = (char) i;
        }
        // Vietnamese accented letters and their unaccented counterparts
        String pattern1 = "àáảãạăằắẳẵặâầấẩẫậèéẻẽẹêềếểễệìíỉĩịòóỏõọôồốổỗộơờớởỡợùúủũụưừứửữựỳýỷỹỵđ" + "ÀÁẢÃẠĂẰẮẲẴẶÂẦẤẨẪẬÈÉẺẼẸÊỀẾỂỄỆÌÍỈĨỊÒÓỎÕỌÔỒỐỔỖỘƠỜỚỞỠỢÙÚỦŨỤƯỪỨỬỮỰỲÝỶỸỴĐ";
        String pattern2 = "aaaaaaaaaaaaaaaaaeeeeeeeeeeeiiiiiooooooooooooooooouuuuuuuuuuuyyyyyd" + "AAAAAAAAAAAAAAAAAEEEEEEEEEEEIIIIIOOOOOOOOOOOOOOOOOUUUUUUUUUUUYYYYYD";

        // pattern1 and pattern2 are paired by index, so both must keep the same length and order.
        for (int index = 0; index < pattern1.length(); index++) {
            str2[pattern1.charAt(index)] = pattern2.charAt(index);
        }
        ACCENT_MAP = str2;

        // A value may be longer than its key, as the ellipsis becomes three dots, so the output
        // can grow.
        final Pair[] pairs = new Pair[]{
                new Pair('\u2013', "-"),
                new Pair('\u2014', "-"),
                new Pair('\u2010', "-"),
                new Pair('\u2011', "-"),
                new Pair('\u2212', "-"),
                new Pair('\u2018', "'"),
                new Pair('\u2019', "'"),
                new Pair('\u201C', "\""),
                new Pair('\u201D', "\""),
                new Pair('\u2026', "..."),
                new Pair('\u00A0', " "),
                new Pair('\t', " "),
                new Pair('\u2022', "*"),
                new Pair('\u00B7', "."),
                new Pair('\u2116', "No")
        };

        PUNCTUATION_MAP = (Map<Character, String>) MapsKt.mapOf(pairs);
    }

    public static String normalize(String data) {
        if (data == null) {
            return "";
        }
        String dataString = StringsKt.trim(data).toString();
        Locale locale = Locale.ROOT;
        // Locale.ROOT keeps lowercasing independent of the device locale, for example for the
        // Turkish dotted and dotless i. Unlike removeDiacritics, this keeps non-ASCII chars.
        String dataLowercased = dataString.toLowerCase(locale);
        return replaceAccentChars(dataLowercased);
    }

    /**
     * s must not be null. Steps run in order: punctuation, then the accent table, then NFD with
     * combining marks stripped, then removal of anything still non-ASCII.
     */
    public static String removeDiacritics(String s) {
        String replaced;
        if (s.length() != 0) {
            int i = 0;

            while (true) {
                if (i >= s.length()) {
                    replaced = s;
                    break;
                }

                char ch = s.charAt(i);

                // The string is copied only once a mapped char is found. Otherwise s is reused as
                // is.
                if (!PUNCTUATION_MAP.containsKey(ch)) {
                    ++i;
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    int j = 0;

                    for (int length = s.length(); j < length; ++j) {
                        char dataChar2 = s.charAt(j);
                        Map<Character, String> map = PUNCTUATION_MAP;
                        String dataChar = map.get(dataChar2);

                        if (dataChar == null) {
                            dataChar = String.valueOf(dataChar2);
                        }

                        stringBuilder.append(dataChar);
                    }

                    replaced = stringBuilder.toString();
                    break;
                }
            }
        } else {
            replaced = s;
        }

        Pattern pattern = Pattern.compile("[\\u0300-\\u036f]");

        // The table runs before NFD because đ and Đ have no decomposition and would otherwise be
        // deleted by the ASCII filter. Letters outside the table, such as ñ, lose their marks
        // here.
        Matcher matcher = pattern.matcher(Normalizer.normalize(replaceAccentChars(replaced), Normalizer.Form.NFD));

        String result = matcher.replaceAll("");

        pattern = Pattern.compile("[^\\x00-\\x7F]");

        result = pattern.matcher(result).replaceAll("");
        return result;
    }

    public static String replaceAccentChars(String s) {
        char[] dataArray = new char[s.length()];

        boolean result = false;
        int i = 0;

        for (int length = s.length(); i < length; ++i) {
            char charValue = s.charAt(i);
            char[] dataArray2 = ACCENT_MAP;
            char outputCharValue;

            if (charValue < dataArray2.length) {
                outputCharValue = dataArray2[charValue];
            } else {
                outputCharValue = charValue;
            }

            if (outputCharValue != charValue) {
                result = true;
            }

            dataArray[i] = outputCharValue;
        }

        // Returns the same instance when no char changed, avoiding a copy.
        if (result) {
            return new String(dataArray);
        } else {
            return s;
        }
    }

}

/*
 * Folds text into a plain form for search matching. ACCENT_MAP is a table indexed by char that
 * maps each listed accented letter to its base letter and every other char to itself.
 * PUNCTUATION_MAP turns typographic punctuation and spacing into ASCII. normalize trims,
 * lowercases and folds accents. removeDiacritics also replaces punctuation, strips combining marks
 * after NFD decomposition, and then deletes any non-ASCII char that is left.
 */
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
    /**
     * Only chars below the table's length can be remapped; replaceAccentChars leaves any higher
     * char as it is.
     */
    public static final char[] ACCENT_MAP;
    public static final Map<Character, String> PUNCTUATION_MAP;

    static {
        // The identity fill makes every unlisted char map to itself, which lets replaceAccentChars
        // detect a change by comparing mapped with original.
        char[] table = new char[7936];
        for (int i = 0; i < 7936; i++) {
            table[i] = (char) i;
        }
        // Vietnamese accented letters and their unaccented counterparts
        String accented = "àáảãạăằắẳẵặâầấẩẫậèéẻẽẹêềếểễệìíỉĩịòóỏõọôồốổỗộơờớởỡợùúủũụưừứửữựỳýỷỹỵđ" + "ÀÁẢÃẠĂẰẮẲẴẶÂẦẤẨẪẬÈÉẺẼẸÊỀẾỂỄỆÌÍỈĨỊÒÓỎÕỌÔỒỐỔỖỘƠỜỚỞỠỢÙÚỦŨỤƯỪỨỬỮỰỲÝỶỸỴĐ";
        String plain = "aaaaaaaaaaaaaaaaaeeeeeeeeeeeiiiiiooooooooooooooooouuuuuuuuuuuyyyyyd" + "AAAAAAAAAAAAAAAAAEEEEEEEEEEEIIIIIOOOOOOOOOOOOOOOOOUUUUUUUUUUUYYYYYD";

        // accented and plain are paired by index, so both must keep the same length and order.
        for (int index = 0; index < accented.length(); index++) {
            table[accented.charAt(index)] = plain.charAt(index);
        }
        ACCENT_MAP = table;

        // Some replacements are longer than one char, such as the ellipsis to "..." and the numero
        // sign to "No", so the output can be longer than the input.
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

    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        String trimmed = StringsKt.trim(text).toString();
        String lowercased = trimmed.toLowerCase(Locale.ROOT);
        return replaceAccentChars(lowercased);
    }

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

                // The scan looks for the first char that has a punctuation replacement. Only then
                // is the whole string rebuilt from index 0; otherwise s passes on unchanged.
                if (!PUNCTUATION_MAP.containsKey(ch)) {
                    ++i;
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    int j = 0;

                    for (int length = s.length(); j < length; ++j) {
                        char original = s.charAt(j);
                        String replacement = PUNCTUATION_MAP.get(original);

                        if (replacement == null) {
                            replacement = String.valueOf(original);
                        }

                        stringBuilder.append(replacement);
                    }

                    replaced = stringBuilder.toString();
                    break;
                }
            }
        } else {
            replaced = s;
        }

        Pattern pattern = Pattern.compile("[\\u0300-\\u036f]");

        // NFD splits any precomposed letter the table missed into a base letter plus marks in
        // U+0300–U+036F, which are then removed. The last step drops every non-ASCII char, so
        // "Đường – 5" becomes "Duong - 5" and a CJK character disappears.
        Matcher matcher = pattern.matcher(Normalizer.normalize(replaceAccentChars(replaced), Normalizer.Form.NFD));

        String result = matcher.replaceAll("");

        pattern = Pattern.compile("[^\\x00-\\x7F]");

        result = pattern.matcher(result).replaceAll("");
        return result;
    }

    public static String replaceAccentChars(String s) {
        char[] chars = new char[s.length()];

        boolean changed = false;
        int i = 0;

        for (int length = s.length(); i < length; ++i) {
            char original = s.charAt(i);
            char mapped;

            if (original < ACCENT_MAP.length) {
                mapped = ACCENT_MAP[original];
            } else {
                mapped = original;
            }

            if (mapped != original) {
                changed = true;
            }

            chars[i] = mapped;
        }

        // When nothing was mapped, the same instance is returned and no new string is made.
        if (changed) {
            return new String(chars);
        } else {
            return s;
        }
    }

}

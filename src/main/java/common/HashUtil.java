package common;

/**
 * The small steps that compiled hashCode and string-building code of the app shares: one field folded
 * into a hash, and a count or text set between a prefix and a suffix.
 */
public final class HashUtil {
    private HashUtil() {
    }

    /** Folds one field into the hash as (result + hash) * multiplier; a null field hashes as 0. */
    public static int combine(Object value, int result, int multiplier) {
        return (result + (value == null ? 0 : value.hashCode())) * multiplier;
    }

    /** prefix + count + suffix. */
    public static String concatInt(int count, String prefix, String suffix) {
        return prefix + count + suffix;
    }

    /** prefix + count + suffix. */
    public static String concat(int count, String prefix, String suffix) {
        return concatInt(count, prefix, suffix);
    }

    /** prefix + count + suffix. */
    public static String formatCount(int count, String prefix, String suffix) {
        return concatInt(count, prefix, suffix);
    }

    public static String concat2(String first, String second) {
        return first + second;
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }
}

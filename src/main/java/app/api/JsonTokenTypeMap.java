/*
 * Builds, when the class loads, an int array indexed by JsonToken ordinal that maps NULL, STRING,
 * NUMBER, BOOLEAN, BEGIN_ARRAY and BEGIN_OBJECT to 1 through 6, while every other token keeps 0
 * and falls to a switch's default.
 */
package app.api;

import android.util.JsonToken;

/** Switch table over {@link JsonToken} values. */
public abstract class JsonTokenTypeMap {
    public static final int[] $SwitchMap$android$util$JsonToken;

    static {
        int[] table = new int[JsonToken.values().length];
        try {
            // Each slot sits in its own try, so a constant missing at run time leaves only that
            // slot at 0.
            table[JsonToken.NULL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            table[JsonToken.STRING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            table[JsonToken.NUMBER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            table[JsonToken.BOOLEAN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            table[JsonToken.BEGIN_ARRAY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            table[JsonToken.BEGIN_OBJECT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$android$util$JsonToken = table;
    }
}

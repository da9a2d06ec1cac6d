package app.api;

import android.util.JsonToken;

/** Switch table over {@link JsonToken} values for string and null tokens. */
public abstract class JsonTokenNullMap {
    /**
     * STRING maps to 1 and NULL maps to 2. Every other token stays 0.
     */
    public static final int[] $SwitchMap$android$util$JsonToken;

    static {
        int[] table = new int[JsonToken.values().length];
        try {
            table[JsonToken.STRING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            table[JsonToken.NULL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$android$util$JsonToken = table;
    }
}

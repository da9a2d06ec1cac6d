package app.route;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads JSON values from a streaming JsonReader into org.json values. Used for the streamed
 * server responses (ApiClient.parseResponse) and for restoring a backup file.
 */
public final class JsonValues {

    private JsonValues() {
    }

    /**
     * The next value as org.json: JSONObject, JSONArray, String, Long or Double, Boolean, or
     * JSONObject.NULL.
     */
    public static Object read(JsonReader reader) throws IOException, JSONException {
        switch (reader.peek()) {
            case BEGIN_OBJECT: {
                JSONObject object = new JSONObject();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    object.put(name, read(reader));
                }
                reader.endObject();
                return object;
            }
            case BEGIN_ARRAY: {
                JSONArray array = new JSONArray();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.put(read(reader));
                }
                reader.endArray();
                return array;
            }
            case NUMBER: {
                String text = reader.nextString();
                try {
                    return Long.valueOf(text);
                } catch (NumberFormatException e) {
                    return Double.valueOf(text);
                }
            }
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return JSONObject.NULL;
            default:
                return reader.nextString();
        }
    }

    /** The next value as text: a string or number as written, "" for null, anything else skipped as "". */
    public static String readString(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        if (token == JsonToken.STRING || token == JsonToken.NUMBER) {
            return reader.nextString();
        }
        if (token == JsonToken.BOOLEAN) {
            return String.valueOf(reader.nextBoolean());
        }
        reader.skipValue();
        return "";
    }

    /**
     * Hands the response's Data.data to the caller while it is read: an object goes whole to
     * onObject (the period download), an array goes element by element to onElement (the route
     * download, one customer at a time). Elements that are not objects, and a value whose handler
     * is null, are skipped.
     */
    public static void readData(JsonReader reader, Function1 onObject, Function1 onElement) throws IOException, JSONException {
        JsonToken token = reader.peek();
        if (token == JsonToken.BEGIN_OBJECT && onObject != null) {
            onObject.invoke(read(reader));
        } else if (token == JsonToken.BEGIN_ARRAY && onElement != null) {
            reader.beginArray();
            while (reader.hasNext()) {
                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                    onElement.invoke(read(reader));
                } else {
                    reader.skipValue();
                }
            }
            reader.endArray();
        } else {
            reader.skipValue();
        }
    }
}

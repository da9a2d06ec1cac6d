/*
 * Sends POST requests to the server and turns the replies into an ApiStatus or a JSONObject.
 * buildRequest sets the URL, language header, session token and extra headers. buildEnvelope or a
 * multipart callback builds the body. executeCall runs the call on one of three OkHttp clients,
 * maps network failures and non-2xx codes to ApiException, and hands 2xx replies to a parser.
 * parseResponse streams a JSON reply into the callbacks, then runs checkSessionError, which calls
 * sessionExpiredHandler on ERR_SESSION; readStatus applies the same status rules to a reply parsed
 * whole.
 */
package app.api;

import kotlin.collections.MapsKt;

import kotlin.jvm.functions.Function1;

import android.util.JsonReader;
import android.util.JsonToken;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlin.Result;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.session.SessionSource;

import okhttp3.RequestBody;

import errors.ApiException;

import okhttp3.Call;

import okhttp3.Request;

import kotlin.ResultKt;

import kotlin.io.CloseableKt;

import app.route.JsonValues;

import app.receipt.ReceiptBuilder;

import kotlin.jvm.internal.Intrinsics;

public final class ApiClient {
    /**
     * Asked by buildRequest for each request except the login endpoint. A null or empty result
     * sends no token header.
     */
    public final SessionSource tokenSource;
    /**
     * Invoked with no argument, only by checkSessionError, when Data.code is ERR_SESSION.
     */
    public final SessionSource sessionExpiredHandler;
    /**
     * Base client: 20 s connect, 60 s read and write, retrying on connection failure. postForUser
     * uses it.
     */
    public final OkHttpClient client;
    /**
     * Copy of client with a 3-minute read timeout, used by postWithTimeout.
     */
    public final OkHttpClient slowClient;
    /**
     * Copy of client with a 5-minute write timeout and a 2-minute read timeout, used by
     * postMultipart.
     */
    public final OkHttpClient uploadClient;
    public final MediaType jsonMediaType;

    public ApiClient(SessionSource tokenSource, SessionSource sessionExpiredHandler) {
        this.tokenSource = tokenSource;
        this.sessionExpiredHandler = sessionExpiredHandler;

        TimeUnit unit = TimeUnit.SECONDS;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20L, unit);
        builder.readTimeout(60L, unit);
        builder.writeTimeout(60L, unit);
        builder.retryOnConnectionFailure(true);
        this.client = new OkHttpClient(builder);
        // newBuilder starts from the base settings and shares its connection pool, so the slow and
        // upload clients keep the connect timeout and retry flag and change only the timeouts set
        // here.
        OkHttpClient.Builder slowBuilder = this.client.newBuilder();
        slowBuilder.readTimeout(3L, TimeUnit.MINUTES);
        this.slowClient = new OkHttpClient(slowBuilder);
        OkHttpClient.Builder uploadBuilder = this.client.newBuilder();
        uploadBuilder.writeTimeout(5L, TimeUnit.MINUTES);
        uploadBuilder.readTimeout(2L, TimeUnit.MINUTES);
        this.uploadClient = new OkHttpClient(uploadBuilder);
        // Content type of every body that buildEnvelope builds.
        this.jsonMediaType = MediaType.get("application/json; charset=utf-8");
    }

    /**
     * MediaType.get throws IllegalArgumentException for a malformed type string, before any
     * request is built.
     */
    public static RequestBody createFileBody(File file, String mimeType) {
        return RequestBody.create(file, MediaType.get(mimeType));
    }


    /**
     * Reads a reply shaped {Status, Data:{code, error, data}} from the stream in one pass. Unknown
     * keys at either level are skipped, and a Data that is not an object is skipped whole.
     * checkSessionError runs only after the whole object is read, so the callbacks have already
     * received the data by the time an ERR_SESSION reply throws.
     */
    public final ApiStatus parseResponse(ProgressInputStream stream, Function1 onObject, Function1 onElement) throws IOException, JSONException, ApiException {
        try {
            JsonReader reader = new JsonReader(new InputStreamReader(stream, Charsets.UTF_8));
            ApiStatus result;
            try {
                // Values kept when the reply has no Status, code or error: status 0 and empty code
                // and error.
                String code = "";
                String error = "";
                int statusCode = 0;
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if (Intrinsics.areEqual(name, "Status")) {
                        // Status may arrive as a number or as a numeric string. A string that
                        // toIntOrNull turns into null counts as 0.
                        if (reader.peek() == JsonToken.NUMBER) {
                            statusCode = reader.nextInt();
                        } else {
                            String statusText = reader.nextString();
                            Intrinsics.checkNotNullExpressionValue(statusText, "nextString(...)");
                            Integer parsedStatus = StringsKt.toIntOrNull(statusText);
                            statusCode = parsedStatus != null ? parsedStatus : 0;
                        }
                    } else if (Intrinsics.areEqual(name, "Data")) {
                        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                            reader.beginObject();
                            while (reader.hasNext()) {
                                String dataField = reader.nextName();
                                // A null name is skipped before the switch, because a switch on a
                                // null String throws NullPointerException.
                                if (dataField == null) {
                                    reader.skipValue();
                                    continue;
                                }
                                switch (dataField) {
                                    case "code":
                                        // If code or error appears more than once, the value read
                                        // last wins.
                                        code = JsonValues.readString(reader);
                                        break;
                                    case "error":
                                        error = JsonValues.readString(reader);
                                        break;
                                    case "data":
                                        if (reader.peek() == JsonToken.STRING) {
                                            // "data" may arrive as a JSON document encoded in a string
                                            String rawData = reader.nextString();
                                            // The string is parsed with a separate reader.
                                            // closeFinally closes it on failure and close closes
                                            // it on success.
                                            JsonReader dataReader = new JsonReader(new StringReader(rawData));
                                            try {
                                                JsonValues.readData(dataReader, onObject, onElement);
                                            } catch (Throwable t) {
                                                CloseableKt.closeFinally(dataReader, t);
                                                throw t;
                                            }
                                            dataReader.close();
                                        } else if (reader.peek() == JsonToken.NULL) {
                                            // A null data value is consumed and no callback runs.
                                            reader.nextNull();
                                        } else {
                                            // Any other token is passed to readData on the outer
                                            // reader, which goes on from where readData stops.
                                            JsonValues.readData(reader, onObject, onElement);
                                        }
                                        break;
                                    default:
                                        reader.skipValue();
                                        break;
                                }
                            }
                            // endObject closes Data. The continue then skips the skipValue below,
                            // which handles only a Data that is not an object.
                            reader.endObject();
                            continue;
                        }
                        reader.skipValue(); //Data là String/số/null -> bỏ qua
                        continue;
                    } else reader.skipValue();
                }
                // Runs before the ApiStatus is built, so an ERR_SESSION reply throws instead of
                // returning a status.
                checkSessionError(code, error);
                result = new ApiStatus(statusCode, code, error);
            } catch (Throwable t) {
                CloseableKt.closeFinally(reader, t);
                throw t;
            }
            // The reader is closed only on success. On failure it goes with the throwable to
            // closeFinally, and the throwable is rethrown.
            reader.close();
            return result;
        } catch (Throwable t) {
            // sneakyThrow rethrows the same throwable, so callers see the original IOException,
            // JSONException, ApiException or runtime error. It never returns.
            throw sneakyThrow(t);
        }
    }

    /**
     * Bit 0x10 of defaults drops onObject and bit 0x20 drops onElement; other bits are ignored.
     * Example: defaults = 0x30 passes neither callback on.
     */
    public static ApiStatus postWithTimeout(ApiClient api, String endpoint, String username, JSONObject data, Function1 progressListener, UiCallback onObject, UiCallback onElement, int defaults) {
        Timer timer = null;
        UiCallback objectHandler = (defaults & 0x10) != 0 ? null : onObject;
        UiCallback elementHandler = (defaults & 0x20) != 0 ? null : onElement;

        // Taken before the body is built and shared by WaitStatusTask and TimedResponseHandler, so
        // both measure from the same moment.
        long startTime = System.nanoTime();
        if (progressListener != null) {
            // Reports the waiting time every second until the call finishes
            timer = new Timer("wait-".concat(endpoint), true);
            // A delay of 0 sends the first report at once. The timer thread is a daemon (the true
            // above), so it does not keep the process alive.
            timer.scheduleAtFixedRate(new WaitStatusTask(startTime, progressListener), 0L, 1000L);
        }
        try {
            RequestBody body = api.buildEnvelope(username, data);
            // TimedResponseHandler receives the timer, the listener and the filtered callbacks,
            // and parses the 2xx reply.
            return (ApiStatus) executeCall(api.slowClient,
                    api.buildRequest(endpoint, body, MapsKt.emptyMap()),
                    new TimedResponseHandler(timer, progressListener, api, objectHandler, elementHandler, endpoint, startTime));
        } finally {
            // Cancelling in finally stops the reports on every exit, including when buildEnvelope
            // or executeCall throws.
            if (timer != null) timer.cancel();
        }
    }

    public final void checkSessionError(String code, String error) throws ApiException {
        // ERR_SESSION first runs sessionExpiredHandler. A failure there is swallowed so the ApiException
        // below is still thrown. An empty error falls back to the default text.
        if (Intrinsics.areEqual(code, "ERR_SESSION")) {
            try {
                sessionExpiredHandler.invoke();
            } catch (Throwable e) {
                ResultKt.createFailure(e);
            }
            String msg = error.length() == 0 ? "Phiên đăng nhập đã kết thúc trên thiết bị này. Vui lòng đăng nhập lại." : error;
            throw new ApiException(msg, null, code, null, 10);
        }
    }

    /**
     * Status, Data.code and Data.error of a whole-body response, read by the same rules as
     * parseResponse: Status may be a number or a numeric string (absent or unparsable gives 0), and
     * a missing or null code or error gives "".
     */
    public static ApiStatus readStatus(JSONObject json) {
        Object raw = json.opt("Status");
        // A Double such as 200.0 is cut to 200 by intValue. A string must parse as a whole
        // integer, so "200.0" gives null and then 0.
        Integer status = raw instanceof Number ? Integer.valueOf(((Number) raw).intValue())
                : raw instanceof String ? StringsKt.toIntOrNull((String) raw) : null;
        JSONObject data = json.optJSONObject("Data");
        // isNull is true for a missing key and for JSON null, so neither yields the text "null"
        // that optString would return for JSON null.
        String code = data == null || data.isNull("code") ? "" : data.optString("code");
        String error = data == null || data.isNull("error") ? "" : data.optString("error");
        return new ApiStatus(status != null ? status : 0, code, error);
    }

    /**
     * The success check of the multipart calls (upload, online, support file), with the rule of
     * ReceiptBuilder.checkResponse. A 2xx body that was not JSON (null from the lenient parser)
     * passes, because the lenient parser exists to accept it.
     */
    public static JSONObject ensureSuccess(JSONObject response) {
        if (response != null) {
            ReceiptBuilder.checkResponse(readStatus(response), "Máy chủ gặp lỗi, vui lòng thử lại");
        }
        // The object is returned unchanged, null included, once checkResponse has not thrown.
        return response;
    }

    /**
     * Sends the enveloped data on the base client. JsonResponseParser (with 0, where postMultipart
     * passes 1) reads the 2xx body, and non-2xx replies throw inside executeCall.
     */
    public final JSONObject postForUser(String endpoint, String username, JSONObject data) {
        RequestBody body = buildEnvelope(username, data);
        return (JSONObject) executeCall(this.client, buildRequest(endpoint, body, MapsKt.emptyMap()), new JsonResponseParser(this, 0));
    }

    /**
     * headers go through buildRequest's filter, so entries with empty or non-ASCII values are
     * dropped.
     */
    public final JSONObject postMultipart(String endpoint, Map headers, Function1 fileCallback) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        MediaType type = MultipartBody.FORM;
        if (!type.type().equals("multipart")) {
            throw new IllegalArgumentException("multipart != " + type);
        }
        multipartBuilder.setType(type);
        // The callback runs before build, so every part it adds is in the body. build throws
        // IllegalStateException if it added none.
        fileCallback.invoke(multipartBuilder);

        RequestBody body = multipartBuilder.build();

        Request request = buildRequest(endpoint, body, headers);

        return (JSONObject) executeCall(this.uploadClient, request, new JsonResponseParser(this, 1));
    }

    /**
     * Runs the call synchronously on the calling thread, so it must not run on the Android main
     * thread. The parser sees only 2xx responses, and the response is closed after it returns.
     */
    public static Object executeCall(OkHttpClient client, Request request, Function1 parser) {
        try {
            Response response;
            try {
                // getClass throws NullPointerException for a null client before any call is made.
                client.getClass();
                Call call = client.newCall(request);
                response = call.execute();
            } catch (SocketTimeoutException e) {
                throw new ApiException("Kết nối máy chủ quá thời gian", null, null, null, 14);
            } catch (IOException e) {
                throw new ApiException("Không thể kết nối máy chủ", null, null, e, 6);
            }
            Object result;
            try{
                int status = response.code();
                // Example: 200 and 299 go to the parser, while 300 and 500 go to the error branch.
                if (200 <= status && status < 300) {
                    try {
                        result = parser.invoke(response);
                    } catch (Exception e) {
                        // Parser failures are mapped like call failures. Any other Exception
                        // becomes the invalid-data ApiException with its cause, and Errors that
                        // are not Exceptions pass through unchanged.
                        if (e instanceof ApiException) {
                            throw e;
                        } else if (e instanceof SocketTimeoutException) {
                            throw new ApiException("Kết nối máy chủ quá thời gian", null, null, null, 14);
                        } else if (e instanceof IOException) {
                            throw new ApiException("Không thể kết nối máy chủ", null, null, e, 6);
                        }
                        throw new ApiException("Dữ liệu phản hồi không hợp lệ", null, null, e, 6);
                    }
                } else {
                    String message = errorMessageOf(response);
                    // The HTTP status goes into the ApiException, with 12 as the last argument.
                    throw new ApiException(message != null ? message : "Máy chủ gặp lỗi, vui lòng thử lại", status, null, null, 12);
                }
            } catch (Throwable t) {
                // On any failure the response goes with the throwable to closeFinally; close runs
                // only on success.
                CloseableKt.closeFinally(response, t);
                throw t;
            }
            response.close();
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds the fixed server-error prefix plus the HTTP code, with an optional ": detail". The
     * detail is the first non-empty value of Data.error, top-level error and top-level message.
     * Failing those, it is the first 200 characters of the raw body, and an empty body gives no
     * detail. string() consumes the body, so this must be its only reader.
     */
    public static String errorMessageOf(Response response) {
        Object bodyText;
        try {
            ResponseBody responseBody = response.body();
            bodyText = responseBody != null ? responseBody.string() : null;
        } catch (Throwable th) {
            // A failure while reading the body is kept as a Result.Failure and treated as an empty
            // body below.
            bodyText = ResultKt.createFailure(th);
        }

        String payload = (String) (bodyText instanceof Result.Failure ? null : bodyText);
        if (payload == null) {
            payload = "";
        }
        String extractedMsg = null;
        // A body that is not a JSON object throws here. The throwable goes to createFailure and the
        // raw-text fallback below applies.
        try {
            JSONObject json = new JSONObject(payload);
            JSONObject dataObj = json.optJSONObject("Data");
            String dataError = dataObj != null ? dataObj.optString("error") : null;
            // An empty Data.error becomes null, so the top-level keys are tried next.
            if (dataError != null && dataError.length() <= 0) dataError = null;
            if (dataError != null) extractedMsg = dataError;

            if(extractedMsg == null){
                String errorText = json.optString("error");
                Intrinsics.checkNotNull(errorText);
                if (errorText.length() <= 0) errorText = null;
                if (errorText == null) {
                    String messageText = json.optString("message");
                    Intrinsics.checkNotNull(messageText);
                    if (messageText.length() > 0) extractedMsg = messageText;
                } else {
                    extractedMsg = errorText;
                }
            }

        } catch(Throwable th) {
            ResultKt.createFailure(th);
        }

        if(extractedMsg == null && payload.length() > 0) {
            // This also covers a JSON body with none of the three keys. Example: {"ok":false} with
            // code 400 yields the prefix, 400 and ": {"ok":false}".
            extractedMsg = payload.length() > 200 ? payload.substring(0, 200) : payload;
            Intrinsics.checkNotNullExpressionValue(extractedMsg, "substring(...)");
        }

        String result = "Máy chủ trả về lỗi " + response.code();
        return extractedMsg != null ? result + ": " + extractedMsg : result;
    }

    public final Request buildRequest(String endpoint, RequestBody body, Map headers) {
        Request.Builder requestBuilder = new Request.Builder();
        // The endpoint is appended with no separator, so it carries its own leading slash. The
        // base URL can be replaced through the api.baseUrl system property.
        String url = System.getProperty("api.baseUrl", "https://api.service.example").concat(endpoint);
        Intrinsics.checkNotNullParameter(url, "url");
        if(StringsKt.startsWith(url, "ws:", true)) {
            url = "http:".concat(url.substring(3));
        } else if(StringsKt.startsWith(url, "wss:", true)) {
            url = "https:".concat(url.substring(4));
        }
        Intrinsics.checkNotNullParameter(url, "<this>");
        requestBuilder.url(url);
        requestBuilder.header("Accept-Language", "vi");

        // The login endpoint goes without a token. Every other endpoint asks tokenSource again on
        // each call, so a new token applies to the next request.
        if (!endpoint.equals("/api/account/v3/login")) {
            String sessionToken = (String) this.tokenSource.invoke();
            if (sessionToken != null && sessionToken.length() <= 0) {
                sessionToken = null;
            }
            if (sessionToken != null) {
                requestBuilder.header("X-Session-Token", sessionToken);
            }
        }

        // Headers with empty values or characters outside printable ASCII are skipped
        for (Object item : headers.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            String name = (String) entry.getKey();
            String value = (String) entry.getValue();
            boolean validHeader = true;
            // Example: "abc" is set, while "" and "café" are skipped, the latter because é is
            // above 126.
            if (value.length() > 0) {
                for (int i = 0; i < value.length(); i++) {
                    char c = value.charAt(i);
                    if (' ' <= c && c < 127) continue;
                    validHeader = false;
                    break;
                }
                // header replaces any earlier value under the same name, so a caller-supplied
                // Accept-Language or X-Session-Token overrides the one set above.
                if(validHeader) requestBuilder.header(name, value);
            }
        }
        // Every request built here is a POST with the given body.
        requestBuilder.method("POST", body);
        return requestBuilder.build();
    }

    /**
     * Build the JSON request body sent to the server.
     * Contract: { "MANVN_CS", "Data" (JSON serialized as String) }
     */
    public final RequestBody buildEnvelope(String manvn, JSONObject data) {
        try {
            JSONObject envelope = new JSONObject();
            envelope.put("MANVN_CS", manvn);
            // Data holds the nested object's JSON text, not a nested object. Example: {"a":1} is
            // sent as "Data":"{\"a\":1}".
            envelope.put("Data", data.toString());
            String jsonString = envelope.toString();
            Intrinsics.checkNotNullExpressionValue(jsonString, "toString(...)");
            return RequestBody.create(jsonString, this.jsonMediaType);
        } catch (Throwable t) {
            // A JSONException from put is rethrown unchecked, which is why the method declares no
            // throws.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

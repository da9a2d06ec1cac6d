package app.api;

import M1.EmptyMap;

import X1.Function1;

import android.util.JsonReader;
import android.util.JsonToken;

import f2.Charsets;
import f2.l_2;
import f2.m_2;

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

import p2.MediaType;
import p2.MultipartBody;
import p2.OkHttpClient;
import p2.Response;
import p2.ResponseBody;
import p2.k_2;
import p2.o_2;
import p2.r_2;
import p2.u_2;
import p2.v_2;

import app.session.SessionSource;

import V1.RequestBody;

import app.error.ApiException;

import t2.RealCall;

import app.auth.Request;

import H.e_2;

import C2.ByteString;

import app.route.AppSettings;

import Y1.Intrinsics;

/**
 * Sends every request as POST to one base URL. Transport failures, non-2xx statuses and unreadable
 * bodies all become an ApiException with a Vietnamese message.
 */
public final class ApiClient {
    public final SessionSource prefs;
    public final SessionSource sessionStore;
    public final OkHttpClient client;
    public final OkHttpClient slowClient;
    public final OkHttpClient uploadClient;
    public final MediaType jsonMediaType;

    public ApiClient(SessionSource prefs, SessionSource sessionStore) {
        this.prefs = prefs;
        this.sessionStore = sessionStore;

        // client serves postForUser, slowClient serves postWithTimeout and uploadClient serves
        // postMultipart. The two derived clients differ from client only in the builder fields set
        // on them here.
        TimeUnit unit = TimeUnit.SECONDS;
        r_2 builder1 = new r_2();
        builder1.v = q2.b_2.b(20L, unit);
        builder1.w = q2.b_2.b(60L, unit);
        builder1.x = q2.b_2.b(60L, unit);
        builder1.f = true;
        this.client = new OkHttpClient(builder1);
        r_2 slowBuilder = this.client.a();
        slowBuilder.w = q2.b_2.b(3L, TimeUnit.MINUTES);
        this.slowClient = new OkHttpClient(slowBuilder);
        r_2 uploadBuilder = this.client.a();
        uploadBuilder.x = q2.b_2.b(5L, TimeUnit.MINUTES);
        uploadBuilder.w = q2.b_2.b(2L, TimeUnit.MINUTES);
        this.uploadClient = new OkHttpClient(uploadBuilder);
        this.jsonMediaType = V1.b_2.A("application/json; charset=utf-8");
    }

    public static u_2 createFileBody(File file, String mimeType) {
        MediaType a = V1.b_2.A(mimeType);
        return new u_2(a, file);
    }


    /**
     * Reads the envelope {"Status", "Data": {"code", "error", "data"}} and skips any other key at
     * either level. Missing fields leave code and error as "" and the status as 0.
     */
    public final ApiStatus parseResponse(ResponseStream stream, Function1 callback, Function1 errorListener) throws IOException, JSONException, ApiException {
        try {
            JsonReader reader = new JsonReader(new InputStreamReader(stream, Charsets.a));
            ApiStatus result;
            try {
                String code = "";
                String error = "";
                int statusCode = 0;
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if (Intrinsics.b(name, "Status")) {
                        // Status may arrive as a number or as a numeric string. A string that
                        // l_2.U turns into null counts as 0.
                        if (reader.peek() == JsonToken.NUMBER) {
                            statusCode = reader.nextInt();
                        } else {
                            String str = reader.nextString();
                            Intrinsics.e(str, "nextString(...)");
                            Integer num = l_2.U(str);
                            statusCode = num != null ? num : 0;
                        }
                    } else if (Intrinsics.b(name, "Data")) {
                        // Only an object Data is read; any other form is skipped below.
                        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                            reader.beginObject();
                            while (reader.hasNext()) {
                                String dataField = reader.nextName();
                                if (dataField == null) {
                                    reader.skipValue();
                                    continue;
                                }
                                switch (dataField) {
                                    case "code":
                                        code = AppSettings.readString(reader);
                                        break;
                                    case "error":
                                        error = AppSettings.readString(reader);
                                        break;
                                    case "data":
                                        if (reader.peek() == JsonToken.STRING) {
                                            // "data" may arrive as a JSON document encoded in a string
                                            String rawData = reader.nextString();
                                            JsonReader fd = new JsonReader(new StringReader(rawData));
                                            try {
                                                AppSettings.readData(fd, callback, errorListener);
                                            } catch (Throwable t) {
                                                RequestBody.n(fd, t);
                                                throw t;
                                            }
                                            fd.close();
                                        } else if (reader.peek() == JsonToken.NULL) {
                                            reader.nextNull();
                                        } else {
                                            AppSettings.readData(reader, callback, errorListener);
                                        }
                                        break;
                                    default:
                                        reader.skipValue();
                                        break;
                                }
                            }
                            reader.endObject();
                            continue;
                        }
                        reader.skipValue(); //Data là String/số/null -> bỏ qua
                        continue;
                    } else reader.skipValue();
                }
                // This runs only after the whole object is read, because code may come after data
                // in the object. By then readData has already been given the data.
                checkSessionError(code, error);
                result = new ApiStatus(statusCode, code, error);
            } catch (Throwable t) {
                RequestBody.n(reader, t);
                throw t;
            }
            // The reader is closed only on success. On failure it goes with the throwable to
            // RequestBody.n, and the throwable is rethrown.
            reader.close();
            return result;
        } catch (Throwable t) {
            // sneakyThrow rethrows unchanged, so IOException, JSONException and ApiException reach
            // the caller as declared.
            throw sneakyThrow(t);
        }
    }

    /**
     * Bit 0x10 of i drops onSuccess and bit 0x20 drops onError; other bits are ignored. Example: i
     * = 0x30 passes neither callback on.
     */
    public static ApiStatus postWithTimeout(ApiClient api, String endpoint, String username, JSONObject data, Function1 callback, UiCallback onSuccess, UiCallback onError, int i) {
        Timer timer = null;
        UiCallback successCb = (i & 0x10) != 0 ? null : onSuccess;
        UiCallback errorCb = (i & 0x20) != 0 ? null : onError;

        long startTime = System.nanoTime();
        if (callback != null) {
            // Reports the waiting time every second until the call finishes
            timer = new Timer("wait-".concat(endpoint), true);
            timer.scheduleAtFixedRate(new WaitStatusTask(startTime, callback), 0L, 1000L);
        }
        try {
            v_2 body = api.buildEnvelope(username, data);
            return (ApiStatus) executeCall(api.slowClient,
                    api.buildRequest(endpoint, body, EmptyMap.f),
                    new TimedResponseHandler(timer, callback, api, successCb, errorCb, endpoint, startTime));
        } finally {
            // Cancelled whether the call returns or throws, so no tick outlives the request.
            if (timer != null) timer.cancel();
        }
    }

    public final void checkSessionError(String code, String error) throws ApiException {
        // ERR_SESSION first runs sessionStore. A failure there is swallowed so the ApiException
        // below is still thrown. An empty error falls back to the default text.
        if (Intrinsics.b(code, "ERR_SESSION")) {
            try {
                sessionStore.invoke();
            } catch (Throwable e) {
                x2.d.r(e);
            }
            String msg = error.length() == 0 ? "Phiên đăng nhập đã kết thúc trên thiết bị này. Vui lòng đăng nhập lại." : error;
            throw new ApiException(msg, null, code, null, 10);
        }
    }

    public final JSONObject postForUser(String endpoint, String username, JSONObject data) {
        v_2 body = buildEnvelope(username, data);
        return (JSONObject) executeCall(this.client, buildRequest(endpoint, body, EmptyMap.f), new JsonResponseParser(this, 0));
    }

    /**
     * fileCallback must add at least one part; otherwise IllegalStateException is thrown before
     * anything is sent.
     */
    public final JSONObject postMultipart(String endpoint, Map headers, Function1 fileCallback) {
        o_2 multipartBuilder = new o_2();
        MediaType type = MultipartBody.o;
        if (!type.b.equals("multipart")) {
            throw new IllegalArgumentException("multipart != " + type);
        }
        multipartBuilder.b = type;
        fileCallback.invoke(multipartBuilder);

        ArrayList parts = multipartBuilder.c;
        if(parts.isEmpty()) throw new IllegalStateException("Multipart body must have at least one part.");

        MediaType mediaType = multipartBuilder.b;
        List chunks = q2.b_2.w(parts);

        ByteString source = multipartBuilder.a;

        RequestBody body = new MultipartBody(source, mediaType, chunks);
        Request request = buildRequest(endpoint, body, headers);

        return (JSONObject) executeCall(this.uploadClient, request, new JsonResponseParser(this, 1));
    }

    public static Object executeCall(OkHttpClient client, Request request, Function1 parser) {
        try {
            Response response;
            try {
                // Throws NullPointerException here if client is null, before a call is created.
                client.getClass();
                RealCall call = new RealCall(client, request);
                response = call.c();
            } catch (SocketTimeoutException e) {
                throw new ApiException("Kết nối máy chủ quá thời gian", null, null, null, 14);
            } catch (IOException e) {
                throw new ApiException("Không thể kết nối máy chủ", null, null, e, 6);
            }
            Object result;
            try{
                int status = response.i;
                // Only 2xx bodies reach the parser; any other status becomes an ApiException built
                // from the body.
                if (200 <= status && status < 300) {
                    try {
                        result = parser.invoke(response);
                    } catch (Exception e) {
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
                    throw new ApiException(message != null ? message : "Máy chủ gặp lỗi, vui lòng thử lại", status, null, null, 12);
                }
            } catch (Throwable t) {
                // On any failure the response goes with the throwable to RequestBody.n; close runs
                // only on success.
                RequestBody.n(response, t);
                throw t;
            }
            response.close();
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Message order is Data.error, then top-level error, then message, then the raw body cut to
     * 200 characters. Example: status 500 with body {"error":"x"} gives "Máy chủ trả về lỗi 500:
     * x", and an empty body gives "Máy chủ trả về lỗi 500".
     */
    public static String errorMessageOf(Response response) {
        Object text;
        try {
            ResponseBody responseBody = response.l;
            text = responseBody != null ? responseBody.h() : null;
        } catch (Throwable th) {
            text = x2.d.r(th);
        }

        String payload = (String) (text instanceof L1.d ? null : text);
        // A missing body or a failed read leaves the payload empty.
        if (payload == null) {
            payload = "";
        }
        String extractedMsg = null;
        // A body that is not a JSON object throws here. The throwable goes to x2.d.r and the
        // raw-text fallback below applies.
        try {
            JSONObject json = new JSONObject(payload);
            JSONObject dataObj = json.optJSONObject("Data");
            String dataError = dataObj != null ? dataObj.optString("error") : null;
            if (dataError != null && dataError.length() <= 0) dataError = null;
            if (dataError != null) extractedMsg = dataError;

            if(extractedMsg == null){
                String errMsg = json.optString("error");
                Intrinsics.c(errMsg);
                if (errMsg.length() <= 0) errMsg = null;
                if (errMsg == null) {
                    String errMsg2 = json.optString("message");
                    Intrinsics.c(errMsg2);
                    if (errMsg2.length() > 0) extractedMsg = errMsg2;
                } else {
                    extractedMsg = errMsg;
                }
            }

        } catch(Throwable th) {
            x2.d.r(th);
        }

        if(extractedMsg == null && payload.length() > 0) {
            // Example: a 350-character HTML error page keeps its first 200 characters.
            extractedMsg = payload.length() > 200 ? payload.substring(0, 200) : payload;
            Intrinsics.e(extractedMsg, "substring(...)");
        }

        String result = "Máy chủ trả về lỗi " + response.i;
        return extractedMsg != null ? result + ": " + extractedMsg : result;
    }

    public final Request buildRequest(String endpoint, RequestBody body, Map headers) {
        e_2 requestBuilder = new e_2();
        // endpoint is appended as-is, so it must start with "/".
        String strvm = "https://api.service.example".concat(endpoint);
        Intrinsics.f(strvm, "url");
        // A ws:/wss: prefix is replaced by http:/https:, keeping the rest of the URL.
        if(m_2.d0(strvm, "ws:", true)) {
            strvm = "http:".concat(strvm.substring(3));
        } else if(m_2.d0(strvm, "wss:", true)) {
            strvm = "https:".concat(strvm.substring(4));
        }
        Intrinsics.f(strvm, "<this>");
        k_2 urlBuilder = new k_2();
        urlBuilder.c(null, strvm);
        requestBuilder.c = urlBuilder.a();
        requestBuilder.b("Accept-Language", "vi");

        // The login endpoint never carries the session token, and an empty token counts as absent.
        if (!endpoint.equals("/api/account/v3/login")) {
            String sessionToken = (String) this.prefs.invoke();
            if (sessionToken != null && sessionToken.length() <= 0) {
                sessionToken = null;
            }
            if (sessionToken != null) {
                requestBuilder.b("X-Session-Token", sessionToken);
            }
        }

        // Headers with empty values or characters outside printable ASCII are skipped
        for (Object item : headers.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            String first = (String) entry.getKey();
            String value = (String) entry.getValue();
            boolean validHeader = true;
            // Allowed value characters are 0x20 to 0x7E. Example: a value ending in "\n" drops the
            // whole header. Header names are not checked.
            if (value.length() > 0) {
                for (int i = 0; i < value.length(); i++) {
                    char c = value.charAt(i);
                    if (' ' <= c && c < 127) continue;
                    validHeader = false;
                    break;
                }
                if(validHeader) requestBuilder.b(first, value);
            }
        }
        // Every request is a POST.
        requestBuilder.c("POST", body);
        return requestBuilder.a();
    }

    /**
     * Build the JSON request body sent to the server.
     * Contract: { "MANVN_CS", "Data" (JSON serialized as String) }
     */
    public final v_2 buildEnvelope(String manvn, JSONObject data) {
        try {
            // Data is the payload serialized to a string, not a nested object. Example: manvn "u1"
            // with data {"a":1} gives {"MANVN_CS":"u1","Data":"{\"a\":1}"}.
            JSONObject obj = new JSONObject();
            obj.put("MANVN_CS", manvn);
            obj.put("Data", data.toString());
            String jsonString = obj.toString();
            Intrinsics.e(jsonString, "toString(...)");
            return V1.b_2.g(jsonString, this.jsonMediaType);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns. The RuntimeException return type lets callers write throw sneakyThrow(t),
        // so the compiler sees the branch end.
        throw (T) thrown;
    }
}

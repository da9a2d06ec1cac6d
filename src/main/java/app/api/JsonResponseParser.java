package app.api;

import errors.ApiException;
import kotlin.jvm.functions.Function1;
import okhttp3.ResponseBody;
import okhttp3.Response;
import kotlin.Result;

import org.json.JSONObject;

/**
 * Turns a Response into a JSONObject and passes its result block to the client. Mode 0 fails
 * on bad JSON; any other mode returns null instead.
 */
public final class JsonResponseParser implements Function1 {

    /** 0: a body that is not valid JSON throws; any other value yields null instead. */
    public final int mode;

    public final ApiClient client;

    public JsonResponseParser(ApiClient client, int mode) {
        this.mode = mode;
        this.client = client;
    }

    @Override
    public final Object invoke(Object arg) {
        try {
            switch (this.mode) {
                case 0:
                    Response response = (Response) arg;
                    ResponseBody body = response.body();
                    String text = body != null ? body.string() : null;
                    JSONObject json;
                    try {
                        // A missing body is parsed as an empty string instead of being passed as
                        // null.
                        json = new JSONObject(text == null ? "" : text);
                    } catch (Exception e) {
                        throw new ApiException("Dữ liệu phản hồi không hợp lệ", null, null, e, 6);
                    }
                    ApiStatus status = ApiClient.readStatus(json);
                    this.client.checkSessionError(status.code, status.error);
                    return json;
                default:
                    Response lenientResponse = (Response) arg;
                    Object parsed = null;
                    ResponseBody lenientBody = lenientResponse.body();
                    String lenientText = lenientBody != null ? lenientBody.string() : null;
                    try {
                        if (lenientText == null) {
                            lenientText = "";
                        }
                        parsed = new JSONObject(lenientText);
                    } catch (Throwable th) {
                        parsed = kotlin.ResultKt.createFailure(th);
                    }
                    // A parse failure is captured as a ResultFailure and mapped to null. In that
                    // case checkSessionError is skipped and the caller gets null.
                    JSONObject lenientJson = (JSONObject) (!(parsed instanceof Result.Failure) ? parsed : null);
                    if (lenientJson != null) {
                        ApiStatus lenientStatus = ApiClient.readStatus(lenientJson);
                        this.client.checkSessionError(lenientStatus.code, lenientStatus.error);
                    }
                    return lenientJson;
            }
        } catch (Throwable thrown) {
            // Rethrows unchanged, so the ApiException from mode 0 reaches the caller as is.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any exception, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

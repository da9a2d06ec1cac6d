/*
 * Runs once a response arrives: it cancels the timer, wraps the body in a ProgressInputStream
 * wired to the progress listener, and lets client.parseResponse consume that stream with the two
 * handlers, returning its ApiStatus. Whether parsing returns or throws, it then logs one line with
 * the wait from startNanos until arrival, the read time, the decompressed byte count and the
 * encoding. A failure while logging is swallowed, so only the parse outcome leaves invoke.
 */
package app.api;

import kotlin.ResultKt;
import errors.ApiException;
import kotlin.jvm.functions.Function1;
import okhttp3.ResponseBody;
import okhttp3.Response;

import android.util.Log;

import java.util.Timer;

/**
 * Reads a response body through a ProgressInputStream and hands it to client.parseResponse. It then
 * logs the server wait time, the read time, the bytes counted and the Content-Encoding.
 */
public final class TimedResponseHandler implements Function1 {

    public final Timer timer;

    public final Function1 progressListener;

    public final ApiClient client;

    public final Function1 objectHandler;

    public final Function1 elementHandler;

    public final String tag;

    /**
     * System.nanoTime value taken when the request began; the logged server wait is readStartNanos
     * minus this.
     */
    public final long startNanos;

    public TimedResponseHandler(Timer timer, Function1 progressListener, ApiClient client, Function1 objectHandler, Function1 elementHandler, String tag, long startNanos) {
        this.timer = timer;
        this.progressListener = progressListener;
        this.client = client;
        this.objectHandler = objectHandler;
        this.elementHandler = elementHandler;
        this.tag = tag;
        this.startNanos = startNanos;
    }

    @Override
    public final Object invoke(Object arg) {
        try {
            Response response = (Response) arg;
            Response networkResponse = response.networkResponse();
            Timer timer = this.timer;
            if (timer != null) {
                // Stops any further tasks on the timer now that the response has arrived.
                timer.cancel();
            }
            long readStartNanos = System.nanoTime();
            ResponseBody body = response.body();
            if (body == null) {
                // A missing body is reported as invalid response data before any stream is opened.
                throw new ApiException("Dữ liệu phản hồi không hợp lệ", null, null, null, 6);
            }
            // contentLength is -1 when the length is unknown, which puts ProgressInputStream into
            // 32 KB steps instead of percentages.
            ProgressInputStream progressInputStream = new ProgressInputStream(body.source().inputStream(), body.contentLength(), this.progressListener);
            // Timing is logged whether reading the body succeeds or fails.
            try {
                ApiStatus result = this.client.parseResponse(progressInputStream, this.objectHandler, this.elementHandler);
                try {
                    long readEndNanos = System.nanoTime();
                    // Read from the network response because the final response may no longer
                    // carry Content-Encoding after transparent decompression, while bytesRead
                    // counts the bytes after decompression.
                    String encoding = networkResponse != null ? networkResponse.header("Content-Encoding") : null;
                    StringBuilder sb = new StringBuilder();
                    sb.append(this.tag);
                    sb.append(" cho_server=");
                    // Nanoseconds divided by 1000000 give whole milliseconds, so 2500400000 ns is
                    // logged as 2500.
                    sb.append((readStartNanos - this.startNanos) / 1000000);
                    sb.append("ms nhan_va_doc=");
                    sb.append((readEndNanos - readStartNanos) / 1000000);
                    sb.append("ms bytes(giai_nen)=");
                    sb.append(progressInputStream.bytesRead);
                    sb.append(" nen=");
                    sb.append(encoding != null ? encoding : "khong");
                    Log.i("DowaNet", sb.toString());
                } catch (Throwable th) {
                    // Capturing the error discards it, so a logging problem cannot replace the
                    // parsed result.
                    ResultKt.createFailure(th);
                }
                return result;
            } catch (Throwable readError) {
                try {
                    long failedNanos = System.nanoTime();
                    String failedEncoding = networkResponse != null ? networkResponse.header("Content-Encoding") : null;
                    StringBuilder failedLog = new StringBuilder();
                    failedLog.append(this.tag);
                    failedLog.append(" cho_server=");
                    failedLog.append((readStartNanos - this.startNanos) / 1000000);
                    failedLog.append("ms nhan_va_doc=");
                    failedLog.append((failedNanos - readStartNanos) / 1000000);
                    failedLog.append("ms bytes(giai_nen)=");
                    failedLog.append(progressInputStream.bytesRead);
                    failedLog.append(" nen=");
                    failedLog.append(failedEncoding != null ? failedEncoding : "khong");
                    Log.i("DowaNet", failedLog.toString());
                } catch (Throwable logError) {
                    ResultKt.createFailure(logError);
                }
                // The original parse or read error propagates once the timing has been logged.
                throw readError;
            }
        } catch (Throwable thrown) {
            // Rethrows checked exceptions unchanged through invoke, which declares none.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any exception, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

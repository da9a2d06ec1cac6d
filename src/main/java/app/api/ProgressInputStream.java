/*
 * Wraps an InputStream and counts the bytes returned by both read overloads, passing each count to
 * onBytesRead, which sends RECEIVE-stage ProgressMessage values to an optional listener. With a
 * positive content length it reports once per whole-percent change; otherwise it reports on the
 * first read and then after each further 32768 bytes.
 */
package app.api;

import kotlin.jvm.functions.Function1;
import progress.ProgressMessage;
import progress.ProgressStage;
import kotlin.text.StringsKt;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

/**
 * Counts the bytes read and reports progress: as a percentage when the length is known,
 * otherwise every 32 KB.
 */
public final class ProgressInputStream extends FilterInputStream {

    public final long contentLength;

    public final Function1 listener;

    public long bytesRead;

    /**
     * Holds the last reported percent when the length is known, or the byte count at the last
     * report when it is not; -1 means nothing has been reported yet, so the first read always
     * reports.
     */
    public long lastReported;

    public ProgressInputStream(InputStream inputStream, long contentLength, Function1 listener) {
        super(inputStream);
        this.contentLength = contentLength;
        this.listener = listener;
        this.lastReported = -1L;
    }

    /**
     * Bytes are counted even when there is no listener, so bytesRead stays accurate for callers
     * that read it afterwards.
     */
    public final void onBytesRead(long count) {
        this.bytesRead += count;
        Function1 listener = this.listener;
        if (listener == null) {
            return;
        }
        long total = this.contentLength;
        ProgressStage progressStage = ProgressStage.RECEIVE;
        String sizeText = null;
        if (total > 0) {
            // Clamped because reads can exceed the declared length; for example 50000 of 200000
            // bytes gives 25, and a second 25 sends nothing.
            long rawPercent = (this.bytesRead * 100) / total;
            long percent = rawPercent < 0 ? 0L : rawPercent > 100 ? 100L : rawPercent;
            if (percent == this.lastReported) {
                return;
            }
            this.lastReported = percent;
            // Below 1 MB the size is shown in whole KB (50000 bytes gives 48 KB); above it, with
            // one decimal and a comma, so 1572864 bytes gives 1,5 MB.
            if (this.bytesRead < 1048576) {
                sizeText = (this.bytesRead / 1024) + " KB";
            } else {
                String mbText = String.format(Locale.US, "%.1f MB", Arrays.copyOf(new Object[]{Double.valueOf(this.bytesRead / 1048576.0d)}, 1));
                sizeText = StringsKt.replace(mbText, '.', ',', false);
            }
            listener.invoke(new ProgressMessage(progressStage, "Đang nhận dữ liệu: ".concat(sizeText), percent / 100.0f));
            return;
        }
        long read = this.bytesRead;
        long last = this.lastReported;
        if (read - last >= 32768 || last < 0) {
            this.lastReported = read;
            if (this.bytesRead < 1048576) {
                sizeText = (this.bytesRead / 1024) + " KB";
            } else {
                String mbText = String.format(Locale.US, "%.1f MB", Arrays.copyOf(new Object[]{Double.valueOf(this.bytesRead / 1048576.0d)}, 1));
                sizeText = StringsKt.replace(mbText, '.', ',', false);
            }
            listener.invoke(new ProgressMessage(progressStage, "Đang nhận dữ liệu: ".concat(sizeText), null));
        }
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int read() throws IOException {
        int value = super.read();
        if (value >= 0) {
            onBytesRead(1L);
        }
        return value;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int count = super.read(buffer, offset, length);
        if (count > 0) {
            onBytesRead(count);
        }
        return count;
    }
}

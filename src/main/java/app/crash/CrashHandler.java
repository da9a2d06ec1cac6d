/*
 * Logs each uncaught exception to a per-day file under the app container's crash directory, then
 * passes the exception to the handler that was installed before. App builds this handler with the
 * previous default handler right after setting app.container, and the crash directory is read from
 * that container on each crash.
 */
package app.crash;

import kotlin.Lazy;

import kotlin.io.CloseableKt;

import dt.dws.jalnetec.AppContainer;

import dt.dws.jalnetec.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.ResultKt;

/**
 * Captures uncaught exceptions and appends the stack trace to a daily crash log file.
 * Passes the exception on to the previous default handler after writing.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final App app;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(App app, Thread.UncaughtExceptionHandler defaultHandler) {
        this.app = app;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        try {
            AppContainer container = app.container;
            // getValue resolves the lazy directory, so its lookup is put off until the first
            // crash.
            File baseDir = container.crashDir.getValue();
            File logsDir = new File(baseDir, "logs");
            // The mkdirs result is ignored; if the folder is missing, opening the stream below
            // throws and the whole write is abandoned.
            logsDir.mkdirs();
            // Locale.US keeps the yyyyMMdd stamp in ASCII digits, so every crash on one calendar
            // day goes to the same file name.
            String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            File file = new File(logsDir, "crash_" + date + ".txt");

            StringWriter stackTrace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stackTrace));
            String entry = "=== " + new Date() + " [" + thread.getName() + "]\n" + stackTrace + "\n";
            Charset charset = kotlin.text.Charsets.UTF_8;

            // Append mode, so several crashes on the same day add up in one file instead of
            // overwriting it.
            FileOutputStream out = new FileOutputStream(file, true);
            try {
                out.write(entry.getBytes(charset));
            } catch (Throwable error) {
                // closeFinally closes the stream and keeps the write error as the primary one,
                // attaching any close error as suppressed.
                CloseableKt.closeFinally(out, error);
                throw error;
            }
            out.close();
        } catch (Throwable error) {
            // Failures while writing the log are swallowed
            ResultKt.createFailure(error);
        }

        // Runs whether or not logging succeeded, so the earlier handler still sees every
        // exception; skipped when none was installed.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}

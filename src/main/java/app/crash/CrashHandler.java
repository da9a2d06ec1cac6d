package app.crash;

import L1.f_2;

import V1.b_2;

import app.route.RouteListHolder;

import dt.dws.jalnetec.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import x2.d;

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
    public final void uncaughtException(Thread t, Throwable e) {
        try {
            RouteListHolder container = app.container;
            File baseDir = (File) ((f_2) container.twelfth).a();
            File logsDir = new File(baseDir, "logs");
            logsDir.mkdirs();
            // Locale.US keeps the yyyyMMdd digits independent of the device locale, giving one
            // file per calendar day.
            String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            File file = new File(logsDir, "crash_" + date + ".txt");

            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String entry = "=== " + new Date() + " [" + t.getName() + "]\n" + sw + "\n";
            Charset charset = f2.a_2.a;

            // Append mode, so every crash on the same day accumulates in the same file.
            FileOutputStream fos = new FileOutputStream(file, true);
            try {
                b_2.n0(fos, entry, charset);
            } catch (Throwable error) {
                V1.a_2.n(fos, error);
                throw error;
            }
            fos.close();
        } catch (Throwable error) {
            // Failures while writing the log are swallowed
            d.r(error);
        }

        // Runs after the log attempt so the previously installed handling still happens. It is
        // null when no handler existed before.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}

/*
 * Timer task that, on each run, sends the listener a WAIT_SERVER ProgressMessage with no fraction,
 * showing the seconds elapsed since startNanos.
 */
package app.api;

import kotlin.jvm.functions.Function1;
import progress.ProgressMessage;
import progress.ProgressStage;

import java.util.TimerTask;

public final class WaitStatusTask extends TimerTask {

    public final long startNanos;

    public final Function1 listener;

    public WaitStatusTask(long startNanos, Function1 listener) {
        this.startNanos = startNanos;
        this.listener = listener;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        // Integer division truncates, so 2.7 s shows as 2, and under one second the counter is
        // left off.
        long elapsedSeconds = (System.nanoTime() - this.startNanos) / 1000000000;
        this.listener.invoke(new ProgressMessage(ProgressStage.WAIT_SERVER, elapsedSeconds < 1 ? "Đang chờ máy chủ xử lý..." : "Đang chờ máy chủ xử lý... " + elapsedSeconds + "s", null));
    }
}

package app.backup.ui;

/** The start of the current step of a save, read and reset by {@link SaveBill#logStep}. */
public final class StepTimer {
    /** {@link System#nanoTime()} when the current step began. */
    public long lastNanos;
}

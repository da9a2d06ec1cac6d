package progress;

/** One progress report: the step, the text to show, and the done fraction 0..1 when known. */
public final class ProgressMessage {
    public final ProgressStage stage;
    public final String text;
    public final Float fraction;

    public ProgressMessage(ProgressStage stage, String text, Float fraction) {
        this.stage = stage;
        this.text = text;
        this.fraction = fraction;
    }

    @Override
    public String toString() {
        return "ProgressMessage(stage=" + stage + ", text=" + text + ", fraction=" + fraction + ")";
    }
}

package app.sync;

/** A labelled value; an empty label shows the name instead. */
public final class LabelItem {
    public String label;
    public String name;
    public String value;

    public LabelItem() {
    }
}

package app.customerlist.tasks;

/**
 * A keyed row for ItemDiffCallback kinds other than 0: rows are the same item when their values
 * have the same name, and unchanged when key and value id are equal.
 */
public final class PairItem {
    public final String key;
    public final Value value;

    public PairItem(String key, Value value) {
        this.key = key;
        this.value = value;
    }

    /** What a keyed row shows: an id and a name. */
    public static final class Value {
        public final Object id;
        public final String name;

        public Value(Object id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}

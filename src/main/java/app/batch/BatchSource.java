package app.batch;

import java.util.List;

/**
 * A batch of customers (Bill) of one route handed to OfflineStore.insertCustomers. Kind 0: the
 * customers read from a backup file being restored.
 * OfflineStore.replaceCustomers takes it too, with a route's downloaded customers (CustomerReplacer).
 */
public final class BatchSource {
    public final int kind;
    public final List<?> items;

    public BatchSource(int kind, List<?> items) {
        this.kind = kind;
        this.items = items;
    }
}

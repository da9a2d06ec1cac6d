package loading;

import dt.dws.jalnetec.presentation.reading.CustomerListActivity;

/**
 * Shows the next page of CustomerListActivity's rows; ScrollHandler kind 1 posts it (kind 4) when
 * the list is scrolled near its end, after setting {@code pageQueued} so that only one is queued.
 */
public final class NextPageRunnable implements Runnable {
    /** Rows added per page. */
    public static final int PAGE = 20;

    public final int kind;
    public final CustomerListActivity activity;

    public NextPageRunnable(int kind, CustomerListActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        CustomerListActivity a = activity;
        a.pageSize += PAGE;
        a.submitItems(null);
        a.pageQueued = false;
    }
}

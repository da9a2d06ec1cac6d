package app.jalnetec.presentation;

import androidx.recyclerview.widget.RecyclerView;

import app.route.RouteListHolder;

import dt.dws.jalnetec.presentation.datamanagement.WheelPicker;
import dt.dws.jalnetec.presentation.reading.CustomerListActivity;

import kotlin.UninitializedPropertyAccessException;

import loading.NextPageRunnable;

import app.util.UiUtils;

/**
 * Scroll listener whose target depends on kind: 0 is a WheelPicker, 1 is a CustomerListActivity,
 * and any other kind does nothing. target must be that type.
 */
public final class ScrollHandler extends RecyclerView.OnScrollListener {
    public final int kind; public final Object target;

    public ScrollHandler(int kind, Object target) {
        this.kind = kind; this.target = target;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (kind) {
            case 0: {
                WheelPicker wheelPicker = (WheelPicker) target;
                // Runs on every scroll step, in both directions.
                wheelPicker.updateChildTransforms();
                break;
            }
            case 1: {
                // Loads more customers once the list is scrolled close to its end.
                CustomerListActivity customerListActivity = (CustomerListActivity) target;
                // Upward scrolls and calls with zero dy never trigger loading.
                if (dy <= 0) break;
                int total = recyclerView.computeVerticalScrollRange();
                int offset = recyclerView.computeVerticalScrollOffset();
                int extent = recyclerView.computeVerticalScrollExtent();
                int threshold = UiUtils.dpToPx(customerListActivity, 400);
                // Remaining distance is range minus offset minus extent. For example, range 5000,
                // offset 4000 and extent 800 leave 200px. With a threshold of 400px (400dp at
                // density 1), this goes on to load.
                if (total - offset - extent > threshold) break;
                // Stops when pageSize is at least the number of visible customers, or pageQueued
                // is already set.
                if (customerListActivity.pageSize >= customerListActivity.
                        visibleCustomers.size() || customerListActivity.
                        pageQueued) break;
                // The flag is set before posting, so later scroll events in this handler skip
                // posting again.
                customerListActivity.pageQueued = true;
                RouteListHolder holder = customerListActivity.binding;
                if (holder == null) throw new UninitializedPropertyAccessException(
                        "lateinit property b has not been initialized");
                ((RecyclerView) holder.loadingView).
                        post(new NextPageRunnable(4, customerListActivity));
                break;
            }
        }
    }
}

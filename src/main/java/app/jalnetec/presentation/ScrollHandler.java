package app.jalnetec.presentation;

import androidx.recyclerview.widget.RecyclerView;

import app.route.RouteListHolder;
import app.ui.layout.ScrollbarController;

import dt.dws.jalnetec.presentation.datamanagement.WheelPicker;
import dt.dws.jalnetec.presentation.reading.CustomerListActivity;

import kotlin.UninitializedPropertyAccessException;

import loading.ActivityRunnable;

import utils.CoroutineUtils;

/**
 * Scroll listener whose target depends on kind: 0 is a WheelPicker, 1 is a CustomerListActivity,
 * and anything else is a ScrollbarController. obj must be that type.
 */
public final class ScrollHandler extends RecyclerView.OnScrollListener {
    public final int kind; public final Object obj;

    public ScrollHandler(int mode, Object target) {
        kind = mode; obj = target;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (kind) {
            case 0: {
                WheelPicker wheelPicker = (WheelPicker) obj;
                int OR = WheelPicker.ORIGIN;
                // Runs on every scroll step, in both directions.
                wheelPicker.updateChildTransforms();
                break;
            }
            case 1: {
                // Loads more customers once the list is scrolled close to its end.
                CustomerListActivity customerListActivity = (CustomerListActivity) obj;
                // Upward scrolls and calls with zero dy never trigger loading.
                if (dy <= 0) break;
                int total = recyclerView.computeVerticalScrollRange();
                int offset = recyclerView.computeVerticalScrollOffset();
                int extent = recyclerView.computeVerticalScrollExtent();
                int threshold = CoroutineUtils.dpToPx(customerListActivity, 400);
                // Remaining distance is range minus offset minus extent. For example, range 5000,
                // offset 4000 and extent 800 leave 200px. With a threshold of 400px (400dp at
                // density 1), this goes on to load.
                if (total - offset - extent > threshold) break;
                int IV = CustomerListActivity.INITIAL_VALUE;
                // Stops when pageSize is at least the number of visible customers, or dataLoaded
                // is already set.
                if (customerListActivity.pageSize >= customerListActivity.
                        visibleCustomers.size() || customerListActivity.
                        dataLoaded) break;
                // The flag is set before posting, so later scroll events in this handler skip
                // posting again.
                customerListActivity.dataLoaded = true;
                RouteListHolder holder = customerListActivity.binding;
                if (holder == null) throw new UninitializedPropertyAccessException(
                        "lateinit property b has not been initialized");
                ((RecyclerView) holder.recyclerView).
                        post(new ActivityRunnable(4, customerListActivity));
                break;
            }
            default: {
                ScrollbarController scrollbar = (ScrollbarController) obj;
                int offsetX = recyclerView.computeHorizontalScrollOffset();
                int offsetY = recyclerView.computeVerticalScrollOffset();
                int minLength = scrollbar.scrollbarMinimumRange;
                int verticalRange = scrollbar.recyclerView.computeVerticalScrollRange();
                int verticalSize = scrollbar.recyclerViewHeight;
                // A bar is needed only when content exceeds the view and the view is at least the
                // minimum length.
                scrollbar.needVerticalScrollbar = verticalRange - verticalSize > 0 &&
                        verticalSize >= minLength;
                int horizontalRange =
                        scrollbar.recyclerView.computeHorizontalScrollRange();
                int horizontalSize = scrollbar.recyclerViewWidth;
                scrollbar.needHorizontalScrollbar = horizontalRange - horizontalSize > 0 &&
                        horizontalSize >= minLength;
                boolean vScrollbarVisible = scrollbar.needVerticalScrollbar;
                boolean hScrollbarVisible = scrollbar.needHorizontalScrollbar;
                // With neither bar needed, state drops to 0. Otherwise state 0 or 1 becomes 1, and
                // any other state is left unchanged.
                if (!vScrollbarVisible && !hScrollbarVisible) {
                    if (scrollbar.state != 0) scrollbar.setState(0);
                } else {
                    if (vScrollbarVisible) {
                        // Maps the viewport centre into view space. For example, offset 500,
                        // height 1000 and range 4000 give (500 + 500) * 1000 / 4000 = 250.
                        scrollbar.verticalThumbCenterY = (int) ((offsetY + verticalSize /
                                2.0F) * verticalSize / verticalRange);
                        // Thumb length is the visible fraction of the view, capped at the view
                        // size. For example, 1000 * 1000 / 4000 = 250.
                        scrollbar.verticalThumbHeight = Math.min(verticalSize, verticalSize *
                                verticalSize / verticalRange);
                    }
                    if (hScrollbarVisible) {
                        scrollbar.horizontalThumbCenterX = (int) ((offsetX + horizontalSize /
                                2.0F) * horizontalSize / horizontalRange);
                        scrollbar.horizontalThumbWidth = Math.min(horizontalSize,
                                horizontalSize * horizontalSize /
                                        horizontalRange);
                    }
                    int state = scrollbar.state;
                    if (state == 0 || state == 1) {
                        scrollbar.setState(1);
                    }
                }
            }
        }
    }
}

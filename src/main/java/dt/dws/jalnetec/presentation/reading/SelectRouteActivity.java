/*
 * Lets the user pick a route from a searchable, paged list. onCreate requires the empty-state,
 * list, search-box and toolbar views and builds a RouteListBinding from them. It then wires the
 * search box to a RouteCallback, fills in the empty-state image and text, and attaches the
 * RouteSearchAdapter and a scroll listener that drives the lazily created PagingController.
 * onResume fetches that same controller and asks it to reload whenever the screen returns to the
 * foreground.
 */
package dt.dws.jalnetec.presentation.reading;

import dt.dws.jalnetec.R;

import app.receipt.ReceiptBuilder;

import app.dialog.BaseActivity;
import app.dialog.MultiViewBinding;
import app.dialog.PagingController;
import app.dialog.ThresholdScrollListener;

import app.jalnetec.presentation.DividerDecoration;
import app.jalnetec.presentation.TaskSupplier;

import app.customerlist.tasks.RouteCallback;
import app.customerlist.tasks.RouteSearchAdapter;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.layout.RouteListBinding;

import androidx.viewbinding.ViewBindings;

import kotlinx.coroutines.Job;

import app.util.UiUtils;
import app.util.SearchViews;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Select route activity.
 */
public final class SelectRouteActivity extends BaseActivity {

    public RouteListBinding binding;
    public Job searchJob;
    /**
     * Created with the activity, before onCreate runs, so the adapter exists when onCreate
     * attaches it. The two RouteCallback instances differ only in their 0 and 1 arguments.
     */
    public final RouteSearchAdapter routeAdapter =
            new RouteSearchAdapter(new RouteCallback(this, 0), new RouteCallback(this, 1));
    /**
     * Starts as an empty string rather than null.
     */
    public String searchQuery = "";
    /**
     * Kotlin Lazy: TaskSupplier builds the PagingController on the first getValue call, and every
     * later call returns that same instance.
     */
    public final Lazy pagingController = LazyKt.lazy(new TaskSupplier(1, this));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_select_route, null, false);
        // Id reported when a required child view is missing
        int missingId = R.id.empty_state;
        View emptyView = ViewBindings.findChildViewById(root, R.id.empty_state);
        if (emptyView != null) {
            MultiViewBinding emptyState = MultiViewBinding.bindLayoutViews(emptyView);
            // Each missingId assignment comes just before its lookup, so the exception at the end
            // reports the view that was missing.
            missingId = R.id.route_list;
            RecyclerView content = (RecyclerView) ViewBindings.findChildViewById(root, R.id.route_list);
            if (content != null) {
                missingId = R.id.search_box;
                View searchView = ViewBindings.findChildViewById(root, R.id.search_box);
                if (searchView != null) {
                    ReceiptBuilder searchField = ReceiptBuilder.bind(searchView);
                    missingId = R.id.toolbar;
                    MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, R.id.toolbar);
                    if (toolbar != null) {
                        LinearLayout layout = (LinearLayout) root;
                        // Arguments follow the lookup order: empty state, list, search field,
                        // toolbar.
                        binding = new RouteListBinding(layout, emptyState, content, searchField, toolbar);
                        setContentView(layout);

                        BaseActivity.setupToolbar(this, binding.toolbar, "Chọn tuyến đường");

                        SearchViews.setupSearch(binding.searchField, "Tìm tuyến đường...",
                            new RouteCallback(this, 2));

                        MultiViewBinding emptyBinding = binding.emptyState;
                        ((ImageView) emptyBinding.secondary).setImageResource(R.drawable.img_empty_routes);
                        ((TextView) emptyBinding.tertiary)
                                .setText("Chưa có tuyến nào.\nVui lòng tải dữ liệu trước.");

                        binding.content.setLayoutManager(new LinearLayoutManager(this));
                        // The list's own size does not change with adapter contents, which lets
                        // RecyclerView skip a relayout on item changes.
                        binding.content.setHasFixedSize(true);
                        binding.content.addItemDecoration(new DividerDecoration(this));
                        binding.content.setAdapter(routeAdapter);

                        // This getValue call is normally the first one, so the controller is
                        // created here during onCreate.
                        PagingController controller = (PagingController) pagingController.getValue();
                        RecyclerView list = binding.content;
                        // The listener's threshold comes from UiUtils.dpToPx with 300 and this
                        // context, so the result depends on the device display.
                        int threshold = UiUtils.dpToPx(this, 300);
                        list.addOnScrollListener(new ThresholdScrollListener(controller, threshold));
                        // Returning skips the throw, which runs only after a failed lookup.
                        return;
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onResume() {
        // onResume follows onCreate on first start and runs again on every return. reload(true)
        // therefore runs each time on the same controller the scroll listener holds.
        super.onResume();
        ((PagingController) pagingController.getValue()).reload(true);
    }
}

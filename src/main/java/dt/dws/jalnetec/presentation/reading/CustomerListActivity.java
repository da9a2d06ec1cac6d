/*
 * Shows the customers of one route in a paged RecyclerView with search, tag filter, detail toggle
 * and sort direction. onCreate binds the views, reads the route id from the intent and wires the
 * toolbar, search box, adapter, scroll and click handlers. It then applies a cached, finished load
 * of the same route if one exists. reload and onResume launch coroutine loads, each cancelling its
 * own previous job. applyResult stores a result list and its stats, then calls updateEmptyState
 * and submitItems, which pages through visibleCustomers. buildTitle, updateHeader and
 * updateEmptyState derive the labels from the same fields.
 */
package dt.dws.jalnetec.presentation.reading;

import dt.dws.jalnetec.R;

import app.dialog.MultiViewBinding;
import app.dialog.BaseActivity;

import app.jalnetec.presentation.DividerDecoration;
import app.jalnetec.presentation.ScrollHandler;

import app.customerlist.tasks.CustomerListAdapter;
import app.customerlist.tasks.CustomerListResultHandler;
import app.customerlist.tasks.CustomerListCallback;
import app.customerlist.tasks.CustomerListClickListener;
import app.customerlist.tasks.ResetDataTask;
import app.customerlist.tasks.LoadCustomerList;
import app.customerlist.tasks.LoadCustomerListTask;
import app.customerlist.tasks.EmptyItem;
import app.customerlist.tasks.CustomerItem;
import app.customerlist.tasks.RouteCache;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import app.route.RouteListHolder;

import androidx.activity.result.contract.ActivityResultContracts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;

import com.google.android.material.appbar.MaterialToolbar;

import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Job;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import textutils.SearchTextNormalizer;

import app.customer.CustomerTag;
import app.customer.CustomerTags;
import app.customer.Bill;

import app.billing.tasks.CustomerCache;

import app.route.RouteStats;

import kotlin.Pair;
import kotlin.Result.Failure;

import app.receipt.ReceiptBuilder;

import app.util.SearchViews;

import callbacks.SubmitCallback;

import androidx.viewbinding.ViewBindings;

import kotlin.ResultKt;

import kotlin.jvm.internal.Intrinsics;

public final class CustomerListActivity extends BaseActivity {
    /**
     * Views are reached through these holder fields. header is the empty-state binding and
     * loadingView the RecyclerView. totalCounter is the result count. doneCounter, pendingCounter
     * and uploadCounter are the filter, details and sort labels. database is the sort icon,
     * summaryContainer the toolbar and summaryRow the search box.
     */
    public RouteListHolder binding;
    /**
     * Cancelled and replaced by each reload call that gets past the filtered check.
     */
    public Job loadJob;
    public Job pendingJob;
    /**
     * Cancelled and replaced by each onResume that does not skip loading.
     */
    public Job resumeJob;
    /**
     * Cleared at the start of every onResume.
     */
    public boolean skipReload;
    /**
     * One-shot: when true, the next onResume clears it and returns before launching a load.
     */
    public boolean suppressReload;
    public String routeId;
    /**
     * The whole route; its size is the total in the title while no filtered result is applied.
     */
    public List<Bill> routeCustomers;
    public List customers;
    /**
     * Raw text; reload normalizes it before handing it to the load.
     */
    public String searchQuery;
    /**
     * Filled from stats.total by applyResult and used as the count and title total while filtered
     * is true.
     */
    public int filteredCount;
    /**
     * Chooses expanded rows in submitItems and the details toggle text in updateHeader.
     */
    public boolean detailsExpanded;
    public int completed;
    /**
     * Passed to the load and shown as the sort icon and sort label.
     */
    public boolean sortAscending;
    /**
     * While true, the count line and the title stats are shown, and an empty visible list shows
     * the empty-state view.
     */
    public boolean searchActive;
    public boolean pageQueued;
    public final ActivityResultLauncher filterLauncher;
    public final ActivityResultLauncher detailLauncher;
    public CustomerListAdapter adapter;
    /**
     * The rows submitItems pages through; applyResult replaces it.
     */
    public List visibleCustomers;
    /**
     * A tag code; when no tag has this code, updateHeader shows the first tag.
     */
    public String filterId;
    /**
     * Rows submitted at once; it starts at 20 and applyResult sets it back to 20 for each new
     * result.
     */
    public int pageSize;
    /**
     * Set by applyResult, and nothing in this class clears it. While true, reload returns
     * immediately, counts come from filteredCount and the list ends with an EmptyItem.
     */
    public boolean filtered;

    public CustomerListActivity() {
        // All three lists start as the same immutable empty list, so an early updateEmptyState or
        // submitItems sees zero rows.
        List emptyList = CollectionsKt.emptyList();
        this.routeCustomers = emptyList;
        this.customers = emptyList;
        this.visibleCustomers = emptyList;
        this.searchQuery = "";
        this.filterId = "";
        this.pageSize = 20;
        // Both launchers are registered during construction, before the activity starts, as
        // activity-result registration requires; handler index 0 serves filterLauncher and index 1
        // serves detailLauncher.
        this.filterLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CustomerListResultHandler(this, 0));
        this.detailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CustomerListResultHandler(this, 1));
    }

    /**
     * Builds six normalized search keys: customer id, name, book number, meter number, street, and
     * a full address joined from house number, street and ward with single spaces. Null address
     * parts become empty text first, so house "12", a null street and ward "5" give "12  5" before
     * normalization.
     */
    public static final String[] buildSearchKeys(CustomerListActivity activity, Bill bill) {
        String houseNumber = bill.houseNumber;
        String house = houseNumber == null ? "" : houseNumber;
        String street = bill.street;
        String streetText = street == null ? "" : street;
        String ward = bill.ward;
        String wardText = ward != null ? ward : "";
        String fullAddress = house + " " + streetText + " " + wardText;
        return new String[]{
                SearchTextNormalizer.normalize(bill.customerId),
                SearchTextNormalizer.normalize(bill.name),
                SearchTextNormalizer.normalize(bill.bookNumber),
                SearchTextNormalizer.normalize(bill.meterNumber),
                SearchTextNormalizer.normalize(bill.street),
                SearchTextNormalizer.normalize(fullAddress)
        };
    }

    /** The six search keys of {@code bill}, as {@link #buildSearchKeys(CustomerListActivity, Bill)} builds them. */
    public final String[] buildSearchKeys(Bill bill) {
        return buildSearchKeys(this, bill);
    }

    /**
     * Does nothing once a filtered result was applied.
     */
    public final void reload(boolean scrollTop, boolean showLoading) {
        if (this.filtered) {
            return;
        }

        // The fields are copied into locals and passed to the load, so it works with the values as
        // of this call.
        List routeCustomers = this.routeCustomers;

        List customers = this.customers;
        String filterId = this.filterId;
        // The query goes through the same normalizer as the search keys, so both sides are
        // compared in one form.
        String normalizedQuery = SearchTextNormalizer.normalize(this.searchQuery);
        boolean sortAscending = this.sortAscending;
        // Only the latest load started here is tracked: the previous job is cancelled before the
        // new one is launched and stored.
        Job previousLoad = this.loadJob;
        if (previousLoad != null) {
            previousLoad.cancel(null);
        }

        this.loadJob = launchInScope(new LoadCustomerList(this, showLoading, routeCustomers, filterId, normalizedQuery, customers, sortAscending, scrollTop, null));
    }

    public final void updateEmptyState() {
        boolean searching = this.searchActive;
        int listVisibility = View.VISIBLE;
        // The count line shows while searching or filtered. For example, filtered with
        // filteredCount 12 shows 12 whatever the visible list size is.
        boolean showCount = searching || this.filtered;
        TextView countView = (TextView) this.binding.totalCounter;
        String countText;
        if (showCount) {
            int count = this.filtered ? this.filteredCount : this.visibleCustomers.size();
            countText = "Kết quả có " + count + " khách hàng";
        } else {
            countText = "";
        }
        countView.setText(countText);
        // The empty-state view shows only while searching with no visible rows.
        boolean showEmpty = this.searchActive && this.visibleCustomers.isEmpty();
        ((LinearLayout) ((MultiViewBinding) this.binding.header).primary).setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        RecyclerView list = (RecyclerView) this.binding.loadingView;
        // The list is visible only when the count line shows and the empty view does not. In the
        // default mode, neither searching nor filtered, it is INVISIBLE, which keeps its layout
        // space.
        if (showEmpty || !showCount) {
            listVisibility = View.INVISIBLE;
        }
        list.setVisibility(listVisibility);
    }

    /**
     * Shows the label of the tag whose code equals filterId, or the first tag when none matches.
     * Also sets the details toggle text and the sort icon and label.
     */
    public final void updateHeader() {
        TextView filterLabel = (TextView) this.binding.doneCounter;
        Object next;
        String code = this.filterId;
        // Throws if filterId is null; it starts as empty text.
        Intrinsics.checkNotNullParameter(code, "id");
        List tags = CustomerTags.allTags;
        Iterator it = tags.iterator();
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            } else {
                next = it.next();
                if (Intrinsics.areEqual(((CustomerTag) next).code, code)) {
                    break;
                }
            }
        }
        CustomerTag tag = (CustomerTag) next;
        if (tag == null) {
            // first throws on an empty list, so allTags must hold at least one tag.
            tag = (CustomerTag) CollectionsKt.first(tags);
        }
        filterLabel.setText(tag.title);
        TextView detailsLabel = (TextView) this.binding.pendingCounter;
        String detailsText = this.detailsExpanded ? "Thu gọn" : "Chi tiết";
        detailsLabel.setText(detailsText);
        ((ImageView) this.binding.database).setImageResource(this.sortAscending ? R.drawable.ic_sort_ascending : R.drawable.ic_sort_descending);
        TextView sortLabel = (TextView) this.binding.uploadCounter;
        String sortText = this.sortAscending ? "STT tăng" : "STT giảm";
        sortLabel.setText(sortText);
    }

    public final void applyResult(List result, RouteStats stats) {
        // Setting filtered makes later reload calls return immediately, and makes the counts and
        // the title use the stats.
        this.filtered = true;
        this.filteredCount = stats.total;
        this.completed = stats.completed;
        this.visibleCustomers = result;
        // Reset so each new result starts on its first page.
        this.pageSize = 20;
        ActionBar actionBar = getSupportActionBar();
        // The title changes only when an action bar is present; onCreate installs the toolbar
        // through setupToolbar.
        if (actionBar != null) {
            actionBar.setTitle(buildTitle());
        }
        updateEmptyState();
        // No follow-up is needed here, so the callback is null.
        submitItems(null);
    }

    /**
     * Submits up to pageSize rows, followed by one EmptyItem when more rows remain or a filtered
     * result is shown. For example, 45 visible rows with pageSize 20 give 20 rows plus the
     * EmptyItem, which is why the capacity is count + 1. The callback may be null.
     */
    public final void submitItems(ResetDataTask callback) {
        int count = Math.min(this.pageSize, this.visibleCustomers.size());
        ArrayList items = new ArrayList(count + 1);
        for (int i = 0; i < count; i++) {
            items.add(new CustomerItem((Bill) this.visibleCustomers.get(i), this.detailsExpanded));
        }
        if (this.pageSize < this.visibleCustomers.size() || this.filtered) {
            items.add(EmptyItem.instance);
        }
        CustomerListAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            // The new list is handed to the adapter together with a SubmitCallback built from 3
            // and the callback, which may be null.
            currentAdapter.submitList(items, new SubmitCallback(3, callback));
        } else {
            // The adapter is set in onCreate, so calling this earlier throws.
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    public final String buildTitle() {
        // The default mode shows only the route id; searching or filtered adds completed/total.
        // For example, route "07" filtered with completed 5 and filteredCount 12 gives "ĐP 07
        // (5/12)". Searching unfiltered over 40 route customers gives "(5/40)".
        if (!this.searchActive && !this.filtered) {
            // routeId is set in onCreate before the first title is built; a call made before that
            // throws.
            String id = this.routeId;
            if (id != null) {
                return "ĐP ".concat(id);
            }
            Intrinsics.throwUninitializedPropertyAccessException("routeId");
            throw null;
        }
        StringBuilder sb = new StringBuilder("ĐP ");
        String id = this.routeId;
        if (id == null) {
            Intrinsics.throwUninitializedPropertyAccessException("routeId");
            throw null;
        }
        sb.append(id);
        sb.append(" (");
        sb.append(this.completed);
        sb.append("/");
        sb.append(this.filtered ? this.filteredCount : this.routeCustomers.size());
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; the root is cast to LinearLayout, so the layout's root must
        // be one.
        View root = getLayoutInflater().inflate(R.layout.activity_customer_list, null, false);
        // missingId tracks the id being looked up, so the exception at the end names the view that was
        // missing.
        int missingId = R.id.details_toggle;
        // Each lookup runs only if the previous view was found; any null falls through to the
        // exception after the nested blocks.
        LinearLayout detailsToggle = (LinearLayout) ViewBindings.findChildViewById(root, R.id.details_toggle);
        if (detailsToggle != null) {
            missingId = R.id.filter_toggle;
            LinearLayout filterToggle = (LinearLayout) ViewBindings.findChildViewById(root, R.id.filter_toggle);
            if (filterToggle != null) {
                missingId = R.id.sort_toggle;
                LinearLayout sortToggle = (LinearLayout) ViewBindings.findChildViewById(root, R.id.sort_toggle);
                if (sortToggle != null) {
                    missingId = R.id.empty_state;
                    View emptyStateView = ViewBindings.findChildViewById(root, R.id.empty_state);
                    if (emptyStateView != null) {
                        MultiViewBinding emptyState = MultiViewBinding.bindLayoutViews(emptyStateView);
                        missingId = R.id.sort_icon;
                        ImageView sortIcon = (ImageView) ViewBindings.findChildViewById(root, R.id.sort_icon);
                        if (sortIcon != null) {
                            missingId = R.id.customer_list;
                            RecyclerView customerList = (RecyclerView) ViewBindings.findChildViewById(root, R.id.customer_list);
                            if (customerList != null) {
                                missingId = R.id.search_box;
                                View searchBoxView = ViewBindings.findChildViewById(root, R.id.search_box);
                                if (searchBoxView != null) {
                                    ReceiptBuilder searchBox = ReceiptBuilder.bind(searchBoxView);
                                    missingId = R.id.toolbar;
                                    MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, R.id.toolbar);
                                    if (toolbar != null) {
                                        missingId = R.id.result_count;
                                        TextView resultCount = (TextView) ViewBindings.findChildViewById(root, R.id.result_count);
                                        if (resultCount != null) {
                                            missingId = R.id.filter_label;
                                            TextView filterLabel = (TextView) ViewBindings.findChildViewById(root, R.id.filter_label);
                                            if (filterLabel != null) {
                                                missingId = R.id.details_label;
                                                TextView detailsLabel = (TextView) ViewBindings.findChildViewById(root, R.id.details_label);
                                                if (detailsLabel != null) {
                                                    missingId = R.id.sort_label;
                                                    TextView sortLabel = (TextView) ViewBindings.findChildViewById(root, R.id.sort_label);
                                                    if (sortLabel != null) {
                                                        // The holder is built only once all twelve child
                                                        // views were found.
                                                        this.binding = new RouteListHolder((LinearLayout) root, detailsToggle, filterToggle, sortToggle, emptyState, sortIcon, customerList, searchBox, toolbar, resultCount, filterLabel, detailsLabel, sortLabel);
                                                        setContentView((LinearLayout) root);
                                                        // A missing extra becomes empty text, so routeId is
                                                        // never null after this line.
                                                        String routeIdExtra = getIntent().getStringExtra("routeId");
                                                        if (routeIdExtra == null) {
                                                            routeIdExtra = "";
                                                        }
                                                        this.routeId = routeIdExtra;
                                                        // Must follow the routeId assignment, because
                                                        // buildTitle throws while routeId is null.
                                                        BaseActivity.setupToolbar(this, (MaterialToolbar) this.binding.summaryContainer, buildTitle());
                                                        // The search box gets a hint and a
                                                        // CustomerListCallback built with 0; the adapter
                                                        // below gets one built with 1.
                                                        SearchViews.setupSearch((ReceiptBuilder) this.binding.summaryRow, "Nhập Tên/IDKH/SDB", new CustomerListCallback(this, 0));
                                                        MultiViewBinding emptyStateBinding = (MultiViewBinding) this.binding.header;
                                                        ((ImageView) emptyStateBinding.secondary).setImageResource(R.drawable.img_empty_customers);
                                                        ((TextView) emptyStateBinding.tertiary).setText("Không có khách hàng");
                                                        // Created before anything can call submitItems,
                                                        // which throws while adapter is unset.
                                                        this.adapter = new CustomerListAdapter(new CustomerListCallback(this, 1));
                                                        ((RecyclerView) this.binding.loadingView).setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                                                        ((RecyclerView) this.binding.loadingView).setHasFixedSize(true);
                                                        ((RecyclerView) this.binding.loadingView).setItemAnimator(null);
                                                        ((RecyclerView) this.binding.loadingView).setItemViewCacheSize(10);
                                                        ((RecyclerView) this.binding.loadingView).setItemAnimator(null);
                                                        ((RecyclerView) this.binding.loadingView).addItemDecoration(new DividerDecoration(this));
                                                        RecyclerView list = (RecyclerView) this.binding.loadingView;
                                                        CustomerListAdapter currentAdapter = this.adapter;
                                                        if (currentAdapter == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                                            throw null;
                                                        }
                                                        list.setAdapter(currentAdapter);
                                                        ((RecyclerView) this.binding.loadingView).addOnScrollListener(new ScrollHandler(1, this));
                                                        ((LinearLayout) this.binding.container).setOnClickListener(new CustomerListClickListener(this, 0));
                                                        ((LinearLayout) this.binding.listLayout).setOnClickListener(new CustomerListClickListener(this, 1));
                                                        ((LinearLayout) this.binding.emptyView).setOnClickListener(new CustomerListClickListener(this, 2));
                                                        // Labels and visibility are set from the initial
                                                        // field values before any load result arrives.
                                                        updateHeader();
                                                        updateEmptyState();
                                                        // Both fields start empty from the constructor, so
                                                        // the cached path is taken unless they were changed
                                                        // before this point.
                                                        if (this.filterId.length() == 0 && this.searchQuery.length() == 0) {
                                                            String id = this.routeId;
                                                            if (id == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("routeId");
                                                                throw null;
                                                            }
                                                            // Reuse the cached load of this route once it has completed successfully
                                                            RouteCache.Entry cachedEntry = RouteCache.INSTANCE.getCachedRoute();
                                                            Pair cachedResult = null;
                                                            // The cached entry is used only when it belongs to
                                                            // this route id.
                                                            if (cachedEntry != null && ((String) cachedEntry.primary).equals(id)) {
                                                                Deferred jobHandle = (Deferred) cachedEntry.secondary;
                                                                // An unfinished load is not awaited; onCreate
                                                                // carries on without it.
                                                                if (jobHandle.isCompleted()) {
                                                                    Object failure = jobHandle.getCompletionExceptionOrNull();
                                                                    // A load that ended with an exception, including
                                                                    // cancellation, is skipped.
                                                                    if (failure == null) {
                                                                        Object result;
                                                                        try {
                                                                            result = (Pair) jobHandle.getCompleted();
                                                                        } catch (Throwable error) {
                                                                            // Any throw from getCompleted becomes a failure
                                                                            // value, which the check below skips.
                                                                            result = ResultKt.createFailure(error);
                                                                        }
                                                                        if (!(result instanceof Failure)) {
                                                                            cachedResult = (Pair) result;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            // Applying the cached result sets filtered, so later
                                                            // reload calls return immediately.
                                                            if (cachedResult != null) {
                                                                applyResult((List) cachedResult.getFirst(), (RouteStats) cachedResult.getSecond());
                                                            }
                                                        }
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null; missingId names the view that was not found.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // isFinishing is false on a configuration change, so the cache survives rotation and is
        // replaced by an empty map only when the activity is closing.
        if (isFinishing()) {
            CustomerCache.cache = kotlin.collections.MapsKt.emptyMap();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Cleared before the suppress check, so the suppress path clears it too.
        this.skipReload = false;

        // A set suppressReload skips exactly one resume load and is cleared here.
        if (this.suppressReload) {
            this.suppressReload = false;
            return;
        }
        // The previous resume load is cancelled, so only the latest job started here is tracked.
        Job previousResume = this.resumeJob;
        if (previousResume != null) {
            previousResume.cancel(null);
        }
        this.resumeJob = launchInScope(new LoadCustomerListTask(this, null));
    }
}

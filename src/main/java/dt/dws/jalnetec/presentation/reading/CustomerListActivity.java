package dt.dws.jalnetec.presentation.reading;

import dt.dws.jalnetec.R;

import app.dialog.MultiViewBinding;
import app.dialog.BaseActivity;

import app.jalnetec.presentation.DividerDecoration;
import app.jalnetec.presentation.ScrollHandler;

import app.customerlist.tasks.PairAdapter;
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

/**
 * Customer list for one route, with search, sort order, expandable details, paging and a filtered
 * result mode.
 */
public final class CustomerListActivity extends BaseActivity {
    public static final int INITIAL_VALUE = 0;
    public RouteListHolder binding;
    public Job loadJob;
    public Job pendingJob;
    public Job resumeJob;
    /**
     * Cleared on every resume.
     */
    public boolean skipReload;
    /**
     * When set, exactly one resume skips its reload, and then the flag clears itself.
     */
    public boolean suppressReload;
    public String routeId;
    public List<Bill> routeCustomers;
    public List customers;
    public String searchQuery;
    public int filteredCount;
    public boolean detailsExpanded;
    public int completed;
    public boolean sortAscending;
    public boolean searchActive;
    public boolean dataLoaded;
    public final ActivityResultLauncher requestLauncher;
    public final ActivityResultLauncher secondaryRequestLauncher;
    public PairAdapter adapter;
    public List visibleCustomers;
    public String routeCode;
    /**
     * Caps how many rows are handed to the adapter. It is reset to 20 whenever a filtered result
     * is applied.
     */
    public int pageSize;
    /**
     * While true, reload() returns at once, and the counts and title use filteredCount.
     */
    public boolean filtered;

    /**
     * Every list starts as the same empty list and every string as "", so size(), isEmpty() and
     * length() work before the first load. Both launchers are registered during construction.
     */
    public CustomerListActivity() {
        List emptyList = CollectionsKt.emptyList();
        this.routeCustomers = emptyList;
        this.customers = emptyList;
        this.visibleCustomers = emptyList;
        this.searchQuery = "";
        this.routeCode = "";
        this.pageSize = 20;
        this.requestLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CustomerListResultHandler(this, 0));
        this.secondaryRequestLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CustomerListResultHandler(this, 1));
    }

    /**
     * Builds six normalized search keys for a bill. A missing address part becomes "", so house
     * "12", no street and ward "W1" give "12  W1" before normalization.
     */
    public static final String[] buildSearchKeys(CustomerListActivity activity, Bill bill) {
        String str = bill.houseNumber;
        String str2 = str == null ? "" : str;
        String str3 = bill.street;
        String str4 = str3 == null ? "" : str3;
        String str5 = bill.ward;
        String str6 = str5 != null ? str5 : "";
        String fullAddress = str2 + " " + str4 + " " + str6;
        char[] cArr = SearchTextNormalizer.ACCENT_MAP;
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
     * Starts an asynchronous load using snapshots of the current lists, route code, query and sort
     * order. Any earlier load is cancelled first, so loadJob only ever refers to the newest one.
     * Does nothing while a filtered result is shown.
     */
    public final void reload(boolean scrollTop, boolean showLoading) {
        if (this.filtered) {
            return;
        }

        List list = this.routeCustomers;

        List list2 = this.customers;
        String str = this.routeCode;
        char[] cArr = SearchTextNormalizer.ACCENT_MAP;
        // The query goes through the same normalizer as the search keys, so both sides compare in
        // the same form.
        String strNormalize = SearchTextNormalizer.normalize(this.searchQuery);
        boolean z = this.sortAscending;
        Job connectionState = this.loadJob;
        if (connectionState != null) {
            connectionState.cancel(null);
        }

        this.loadJob = launchInScope(new LoadCustomerList(this, showLoading, list, str, strNormalize, list2, z, scrollTop, null));
    }

    public final void updateEmptyState() {
        boolean z = this.searchActive;
        int i = View.VISIBLE;
        // The counter text appears only while searching or filtering.
        boolean z2 = z || this.filtered;
        TextView textView = (TextView) this.binding.totalCounter;
        String strE;
        if (z2) {
            // Filtered mode reports the result's total rather than the size of the list.
            int iSize = this.filtered ? this.filteredCount : this.visibleCustomers.size();
            strE = "Kết quả có " + iSize + " khách hàng";
        } else {
            strE = "";
        }
        textView.setText(strE);
        // The empty panel appears only while searching with no matches. A filtered result of zero
        // does not show it.
        boolean z3 = this.searchActive && this.visibleCustomers.isEmpty();
        ((LinearLayout) ((MultiViewBinding) this.binding.header).primary).setVisibility(z3 ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = (RecyclerView) this.binding.loadingView;
        // The list is made INVISIBLE, keeping its space, when the empty panel shows or when
        // neither search nor filter is active.
        if (z3 || !z2) {
            i = View.INVISIBLE;
        }
        recyclerView.setVisibility(i);
    }

    /**
     * Shows the label of the tag whose code equals routeCode, or the first tag when none matches.
     * Also sets the details toggle text and the sort icon and label.
     */
    public final void updateHeader() {
        TextView textView = (TextView) this.binding.doneCounter;
        Object next;
        List list = CustomerTags.allTags;
        String str = this.routeCode;
        Intrinsics.checkNotNullParameter(str, "id");
        List tags = CustomerTags.allTags;
        Iterator it = tags.iterator();
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            } else {
                next = it.next();
                if (Intrinsics.areEqual(((CustomerTag) next).code, str)) {
                    break;
                }
            }
        }
        CustomerTag readingItem = (CustomerTag) next;
        if (readingItem == null) {
            readingItem = (CustomerTag) CollectionsKt.first(tags);
        }
        textView.setText(readingItem.title);
        TextView textView2 = (TextView) this.binding.pendingCounter;
        String str2 = this.detailsExpanded ? "Thu gọn" : "Chi tiết";
        textView2.setText(str2);
        ((ImageView) this.binding.database).setImageResource(this.sortAscending ? R.drawable.ic_sort_ascending : R.drawable.ic_sort_descending);
        TextView textView3 = (TextView) this.binding.uploadCounter;
        String str3 = this.sortAscending ? "STT tăng" : "STT giảm";
        textView3.setText(str3);
    }

    /**
     * Switches to filtered mode with a ready-made result. From then on reload() is a no-op while
     * filtered stays true.
     */
    public final void applyResult(List result, RouteStats stats) {
        this.filtered = true;
        this.filteredCount = stats.total;
        this.completed = stats.completed;
        this.visibleCustomers = result;
        // Paging restarts so the new result opens on its first page.
        this.pageSize = 20;
        ActionBar bottomNavView = getSupportActionBar();
        if (bottomNavView != null) {
            bottomNavView.setTitle(buildTitle());
        }
        updateEmptyState();
        submitItems(null);
    }

    /**
     * Submits up to pageSize rows, followed by one EmptyItem when more rows remain or a filtered
     * result is shown. For example, 45 visible rows with pageSize 20 give 20 rows plus the
     * EmptyItem, which is why the capacity is iMin + 1. The callback may be null.
     */
    public final void submitItems(ResetDataTask callback) {
        int iMin = Math.min(this.pageSize, this.visibleCustomers.size());
        ArrayList arrayList = new ArrayList(iMin + 1);
        for (int i = 0; i < iMin; i++) {
            arrayList.add(new CustomerItem((Bill) this.visibleCustomers.get(i), this.detailsExpanded));
        }
        if (this.pageSize < this.visibleCustomers.size() || this.filtered) {
            arrayList.add(EmptyItem.instance);
        }
        PairAdapter pairAdapter = this.adapter;
        if (pairAdapter != null) {
            pairAdapter.submitList(arrayList, new SubmitCallback(3, callback));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    /**
     * Returns "ĐP <routeId>" on its own. During a search or filter it appends "(completed/total)",
     * for example "ĐP 07 (12/40)". It throws if routeId has not been set yet.
     */
    public final String buildTitle() {
        if (!this.searchActive && !this.filtered) {
            String str = this.routeId;
            if (str != null) {
                return "ĐP ".concat(str);
            }
            Intrinsics.throwUninitializedPropertyAccessException("routeId");
            throw null;
        }
        StringBuilder sb = new StringBuilder("ĐP ");
        String str2 = this.routeId;
        if (str2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("routeId");
            throw null;
        }
        sb.append(str2);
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
        View inflate = getLayoutInflater().inflate(R.layout.activity_customer_list, null, false);
        // i tracks the id being looked up, so the exception at the end names the view that was
        // missing.
        int i = R.id.details_toggle;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.details_toggle);
        if (linearLayout != null) {
            i = R.id.filter_toggle;
            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.filter_toggle);
            if (linearLayout2 != null) {
                i = R.id.sort_toggle;
                LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.sort_toggle);
                if (linearLayout3 != null) {
                    i = R.id.empty_state;
                    View viewO = ViewBindings.findChildViewById(inflate, R.id.empty_state);
                    if (viewO != null) {
                        MultiViewBinding multiViewBindingBindLayoutViews = MultiViewBinding.bindLayoutViews(viewO);
                        i = R.id.sort_icon;
                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, R.id.sort_icon);
                        if (imageView != null) {
                            i = R.id.customer_list;
                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(inflate, R.id.customer_list);
                            if (recyclerView != null) {
                                i = R.id.search_box;
                                View viewO2 = ViewBindings.findChildViewById(inflate, R.id.search_box);
                                if (viewO2 != null) {
                                    ReceiptBuilder receiptBuilderBind = ReceiptBuilder.bind(viewO2);
                                    i = R.id.toolbar;
                                    MaterialToolbar materialToolbar = (MaterialToolbar) ViewBindings.findChildViewById(inflate, R.id.toolbar);
                                    if (materialToolbar != null) {
                                        i = R.id.result_count;
                                        TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.result_count);
                                        if (textView != null) {
                                            i = R.id.filter_label;
                                            TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.filter_label);
                                            if (textView2 != null) {
                                                i = R.id.details_label;
                                                TextView textView3 = (TextView) ViewBindings.findChildViewById(inflate, R.id.details_label);
                                                if (textView3 != null) {
                                                    i = R.id.sort_label;
                                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(inflate, R.id.sort_label);
                                                    if (textView4 != null) {
                                                        this.binding = new RouteListHolder((LinearLayout) inflate, linearLayout, linearLayout2, linearLayout3, multiViewBindingBindLayoutViews, imageView, recyclerView, receiptBuilderBind, materialToolbar, textView, textView2, textView3, textView4);
                                                        setContentView((LinearLayout) inflate);
                                                        // A missing extra gives an empty route id. The title
                                                        // then reads "ĐP ", and the cache lookup compares
                                                        // against "".
                                                        String stringExtra = getIntent().getStringExtra("routeId");
                                                        if (stringExtra == null) {
                                                            stringExtra = "";
                                                        }
                                                        this.routeId = stringExtra;
                                                        // routeId has to be assigned before this line
                                                        // because buildTitle throws while it is null.
                                                        BaseActivity.setupToolbar(this, (MaterialToolbar) this.binding.summaryContainer, buildTitle());
                                                        SearchViews.setupSearch((ReceiptBuilder) this.binding.summaryRow, "Nhập Tên/IDKH/SDB", new CustomerListCallback(this, 0));
                                                        MultiViewBinding multiViewBinding = (MultiViewBinding) this.binding.header;
                                                        ((ImageView) multiViewBinding.secondary).setImageResource(R.drawable.img_empty_customers);
                                                        ((TextView) multiViewBinding.tertiary).setText("Không có khách hàng");
                                                        // The adapter must exist before setAdapter below,
                                                        // which otherwise throws.
                                                        this.adapter = new PairAdapter(new CustomerListCallback(this, 1));
                                                        ((RecyclerView) this.binding.loadingView).setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                                                        ((RecyclerView) this.binding.loadingView).setHasFixedSize(true);
                                                        ((RecyclerView) this.binding.loadingView).setItemAnimator(null);
                                                        ((RecyclerView) this.binding.loadingView).setItemViewCacheSize(10);
                                                        ((RecyclerView) this.binding.loadingView).setItemAnimator(null);
                                                        ((RecyclerView) this.binding.loadingView).addItemDecoration(new DividerDecoration(this));
                                                        RecyclerView recyclerView2 = (RecyclerView) this.binding.loadingView;
                                                        PairAdapter pairAdapter = this.adapter;
                                                        if (pairAdapter == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                                            throw null;
                                                        }
                                                        recyclerView2.setAdapter(pairAdapter);
                                                        ((RecyclerView) this.binding.loadingView).addOnScrollListener(new ScrollHandler(1, this));
                                                        ((LinearLayout) this.binding.container).setOnClickListener(new CustomerListClickListener(this, 0));
                                                        ((LinearLayout) this.binding.listLayout).setOnClickListener(new CustomerListClickListener(this, 1));
                                                        ((LinearLayout) this.binding.emptyView).setOnClickListener(new CustomerListClickListener(this, 2));
                                                        // The header and empty state are drawn once before
                                                        // any data arrives.
                                                        updateHeader();
                                                        updateEmptyState();
                                                        // Both fields start as "" from the constructor, so
                                                        // on a normal first creation the cache is
                                                        // considered.
                                                        if (this.routeCode.length() == 0 && this.searchQuery.length() == 0) {
                                                            String str = this.routeId;
                                                            if (str == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("routeId");
                                                                throw null;
                                                            }
                                                            // Reuse the cached load of this route once it has completed successfully
                                                            RouteCache.Entry multiViewBinding2 = RouteCache.INSTANCE.getCachedRoute();
                                                            Pair cachedRouteA = null;
                                                            // The entry is used only if it belongs to this route
                                                            // and its job is not pending, failed or cancelling.
                                                            if (multiViewBinding2 != null && ((String) multiViewBinding2.primary).equals(str)) {
                                                                Deferred jobHandle = (Deferred) multiViewBinding2.secondary;
                                                                if (jobHandle.isCompleted()) {
                                                                    Object objA2 = jobHandle.getCompletionExceptionOrNull();
                                                                    if (objA2 == null) {
                                                                        Object objResult;
                                                                        try {
                                                                            // The state is read again here. A pending or failed
                                                                            // state at this point becomes an exception and so a
                                                                            // Failure, which is ignored.
                                                                            objResult = (Pair) jobHandle.getCompleted();
                                                                        } catch (Throwable th) {
                                                                            objResult = ResultKt.createFailure(th);
                                                                        }
                                                                        if (!(objResult instanceof Failure)) {
                                                                            cachedRouteA = (Pair) objResult;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            // A cached result is shown at once and puts the
                                                            // screen in filtered mode, so later reload() calls
                                                            // do nothing.
                                                            if (cachedRouteA != null) {
                                                                applyResult((List) cachedRouteA.getFirst(), (RouteStats) cachedRouteA.getSecond());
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
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The cache is cleared only when the screen is really closing, not when it is recreated
        // after a configuration change.
        if (isFinishing()) {
            CustomerCache.cache = kotlin.collections.MapsKt.emptyMap();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.skipReload = false;

        // Consumes a one-shot request to skip this resume's reload.
        if (this.suppressReload) {
            this.suppressReload = false;
            return;
        }
        // Any earlier resume load is cancelled before a new one starts, so resumeJob refers only
        // to the latest.
        Job connectionState = this.resumeJob;
        if (connectionState != null) {
            connectionState.cancel(null);
        }
        this.resumeJob = launchInScope(new LoadCustomerListTask(this, null));
    }
}

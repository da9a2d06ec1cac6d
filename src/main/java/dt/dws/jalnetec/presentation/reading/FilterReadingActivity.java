/*
 * Shows a list of customer tag filters and passes the launching Intent's current filter id and
 * per-filter counts to a FilterListAdapter. onCreate inflates the layout and requires the list and
 * toolbar. It wraps both in a ReceiptBuilder, sets the toolbar title, and attaches a linear layout
 * manager, dividers and the adapter to the list. The adapter's callback is a UiCallback built with
 * this activity.
 */
package dt.dws.jalnetec.presentation.reading;

import dt.dws.jalnetec.R;

import app.receipt.ReceiptBuilder;

import app.dialog.BaseActivity;

import app.jalnetec.presentation.DividerDecoration;

import app.customerlist.tasks.FilterListAdapter;

import androidx.viewbinding.ViewBindings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.HashMap;

import app.customer.CustomerTags;

import app.api.UiCallback;

/**
 * Filter reading activity.
 */
public final class FilterReadingActivity extends BaseActivity {

    public ReceiptBuilder binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_filter_reading, null, false);
        // Id reported when a required child view is missing
        int missingId = R.id.filter_list;
        RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(root, R.id.filter_list);
        if (list != null) {
            // missingId is updated before each lookup, so the exception below names the first
            // required view that was not found.
            missingId = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, R.id.toolbar);
            if (toolbar != null) {
                LinearLayout layout = (LinearLayout) root;
                binding = new ReceiptBuilder(layout, list, toolbar, 18);
                setContentView(layout);

                // binding.holder is cast to MaterialToolbar. Anything else stored there would fail
                // with ClassCastException.
                BaseActivity.setupToolbar(this, (MaterialToolbar) binding.holder, "Lọc trạng thái");

                String currentFilterId = getIntent().getStringExtra("filterId");
                // A missing extra becomes an empty string, so the adapter never receives a null
                // id.
                if (currentFilterId == null) currentFilterId = "";

                Object counts = getIntent().getSerializableExtra("counts");
                // A missing extra (null) or one of another type fails instanceof and yields an
                // empty map, so the adapter always gets a non-null map.
                HashMap<String, Integer> countMap = counts instanceof HashMap
                        ? (HashMap<String, Integer>) counts : new HashMap<>();

                ((RecyclerView) binding.state).setLayoutManager(new LinearLayoutManager(this));
                ((RecyclerView) binding.state).addItemDecoration(new DividerDecoration(this));

                FilterListAdapter adapter = new FilterListAdapter(
                        CustomerTags.allTags, currentFilterId, countMap,
                        new UiCallback(6, this));
                ((RecyclerView) binding.state).setAdapter(adapter);
                // Returning here skips the throw below, which runs only when a lookup returned
                // null.
                return;
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

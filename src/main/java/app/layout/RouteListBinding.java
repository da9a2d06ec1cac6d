package app.layout;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.MultiViewBinding;
import app.receipt.ReceiptBuilder;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Views of SelectRouteActivity's layout (activity_select_route): the empty-state panel
 * (MultiViewBinding.bindLayoutViews), the route list, the search box (ReceiptBuilder.bind) and the
 * toolbar.
 */
public final class RouteListBinding {
    public final LinearLayout root;
    public final MultiViewBinding emptyState;
    public final RecyclerView content;
    public final ReceiptBuilder searchField;
    public final MaterialToolbar toolbar;

    public RouteListBinding(LinearLayout root, MultiViewBinding emptyState, RecyclerView content,
            ReceiptBuilder searchField, MaterialToolbar toolbar) {
        this.root = root;
        this.emptyState = emptyState;
        this.content = content;
        this.searchField = searchField;
        this.toolbar = toolbar;
    }
}

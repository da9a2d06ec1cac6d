package databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of one page of the Data screen's pager (layout page_route_list): the route list and the
 * panel shown instead of it when the page has no route.
 */
public final class RouteItemBinding {
    public final FrameLayout root;
    public final LinearLayout emptyView;
    public final RecyclerView recycler;
    public final TextView emptyText;

    public RouteItemBinding(FrameLayout root, LinearLayout emptyView, RecyclerView recycler, TextView emptyText) {
        this.root = root;
        this.emptyView = emptyView;
        this.recycler = recycler;
        this.emptyText = emptyText;
    }
}

package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one route row (layout item_route): icon, name, the three statistics of a downloaded
 * route and the route note.
 */
public final class RouteRowBinding {
    public final LinearLayout root;
    public final ImageView routeLeadingImg;
    /** Holds the three statistics; hidden for a route that has none. */
    public final LinearLayout statsGrid;
    public final TextView routeName;
    public final TextView statLoaded;
    public final TextView statAbnormal;
    public final TextView statPending;
    public final TextView routeNote;

    public RouteRowBinding(LinearLayout root, ImageView routeLeadingImg, LinearLayout statsGrid, TextView routeName,
            TextView statLoaded, TextView statAbnormal, TextView statPending, TextView routeNote) {
        this.root = root;
        this.routeLeadingImg = routeLeadingImg;
        this.statsGrid = statsGrid;
        this.routeName = routeName;
        this.statLoaded = statLoaded;
        this.statAbnormal = statAbnormal;
        this.statPending = statPending;
        this.routeNote = routeNote;
    }
}

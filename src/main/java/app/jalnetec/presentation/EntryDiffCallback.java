/*
 * DiffUtil rules for the route list, which mixes RouteItem rows with other entries such as the
 * placeholder that PageItemsUpdater appends. Two route rows are the same item when their route ids
 * match, and their content is the same when name, downloaded flag and stats all match. Any other
 * pair is compared by reference.
 */
package app.jalnetec.presentation;

import app.model.RouteInfo;

public final class EntryDiffCallback extends androidx.recyclerview.widget.DiffUtil.ItemCallback {
    /**
     * Shared instance; the class holds no state, so one object serves every adapter.
     */
    public static final EntryDiffCallback instance = new EntryDiffCallback();

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        RouteListItem oldEntry = (RouteListItem) oldItem;
        RouteListItem newEntry = (RouteListItem) newItem;
        // Route rows are matched by id, so a changed name or count updates the row in place
        // instead of replacing it.
        if ((oldEntry instanceof RouteItem) && (newEntry instanceof RouteItem)) {
            return ((RouteItem) oldEntry).route.getId().equals(((RouteItem) newEntry).route.getId());
        }
        // Entries that are not route rows count as the same only when they are the very same
        // object, which fits singletons such as PlaceholderItem.
        return oldEntry == newEntry;
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        RouteListItem oldEntry = (RouteListItem) oldItem;
        RouteListItem newEntry = (RouteListItem) newItem;
        if (!(oldEntry instanceof RouteItem) || !(newEntry instanceof RouteItem)) {
            return oldEntry == newEntry;
        }
        RouteItem oldRouteItem = (RouteItem) oldEntry;
        RouteInfo oldRoute = oldRouteItem.route;
        String oldName = oldRoute.detail.name;
        // A null name counts as an empty string on both sides, so null versus "" makes no
        // difference here.
        if (oldName == null) {
            oldName = "";
        }

        RouteItem newRouteItem = (RouteItem) newEntry;

        RouteInfo newRoute = newRouteItem.route;
        String newName = newRoute.detail.name;

        // Stats are compared with equals, null-safe, so two null stats count as equal.
        return oldName.equals(newName != null ? newName : "") && oldRoute.downloaded == newRoute.downloaded && kotlin.jvm.internal.Intrinsics.areEqual(oldRouteItem.stats, newRouteItem.stats);
    }
}

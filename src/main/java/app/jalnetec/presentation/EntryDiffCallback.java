package app.jalnetec.presentation;

import app.model.RouteInfo;

public final class EntryDiffCallback extends androidx.recyclerview.widget.DiffUtil.ItemCallback {
    public static final EntryDiffCallback instance = new EntryDiffCallback();

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        RouteListItem item1 = (RouteListItem) oldItem;
        RouteListItem item2 = (RouteListItem) newItem;
        if ((item1 instanceof RouteItem) && (item2 instanceof RouteItem)) {
            return ((RouteItem) item1).item.getId().equals(((RouteItem) item2).item.getId());
        }
        return item1 == item2;
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        RouteListItem item1 = (RouteListItem) oldItem;
        RouteListItem item2 = (RouteListItem) newItem;
        if (!(item1 instanceof RouteItem) || !(item2 instanceof RouteItem)) {
            return item1 == item2;
        }
        RouteItem routeItem = (RouteItem) item1;
        RouteInfo route = routeItem.item;
        String oldName = route.detail.name;
        if (oldName == null) {
            oldName = "";
        }

        RouteItem routeItem2 = (RouteItem) item2;

        RouteInfo route2 = routeItem2.item;
        String newName = route2.detail.name;

        return oldName.equals(newName != null ? newName : "") && route.downloaded == route2.downloaded && kotlin.jvm.internal.Intrinsics.areEqual(routeItem.stats, routeItem2.stats);
    }
}

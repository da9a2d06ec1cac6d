package app.jalnetec.presentation;

import app.model.RouteInfo;

public final class EntryDiffCallback extends androidx.recyclerview.widget.DiffUtil.ItemCallback {
    public static final EntryDiffCallback instance = new EntryDiffCallback();

    @Override
    public final boolean areItemsTheSame(Object obj, Object obj2) {
        ProgressHandle progressHandle = (ProgressHandle) obj;
        ProgressHandle progressHandle2 = (ProgressHandle) obj2;
        if ((progressHandle instanceof RouteItem) && (progressHandle2 instanceof RouteItem)) {
            return ((RouteItem) progressHandle).item.getId().equals(((RouteItem) progressHandle2).item.getId());
        }
        return progressHandle == progressHandle2;
    }

    @Override
    public final boolean areContentsTheSame(Object obj, Object obj2) {
        ProgressHandle progressHandle = (ProgressHandle) obj;
        ProgressHandle progressHandle2 = (ProgressHandle) obj2;
        if (!(progressHandle instanceof RouteItem) || !(progressHandle2 instanceof RouteItem)) {
            return progressHandle == progressHandle2;
        }
        RouteItem routeItem = (RouteItem) progressHandle;
        RouteInfo routeInfo = routeItem.item;
        String str = routeInfo.detail.name;
        if (str == null) {
            str = "";
        }

        RouteItem routeItem2 = (RouteItem) progressHandle2;

        RouteInfo routeInfo2 = routeItem2.item;
        String str2 = routeInfo2.detail.name;

        return str.equals(str2 != null ? str2 : "") && routeInfo.downloaded == routeInfo2.downloaded && kotlin.jvm.internal.Intrinsics.areEqual(routeItem.stats, routeItem2.stats);
    }
}

package app.jalnetec.presentation;

import app.model.RouteInfo;

public final class EntryDiffCallback extends i0.c_2 {
    public static final EntryDiffCallback instance = new EntryDiffCallback();

    @Override
    public final boolean b(Object obj, Object obj2) {
        ProgressHandle progressHandle = (ProgressHandle) obj;
        ProgressHandle progressHandle2 = (ProgressHandle) obj2;
        if ((progressHandle instanceof RouteItem) && (progressHandle2 instanceof RouteItem)) {
            return ((RouteItem) progressHandle).item.getId().equals(((RouteItem) progressHandle2).item.getId());
        }
        return progressHandle == progressHandle2;
    }

    @Override
    public final boolean a(Object obj, Object obj2) {
        ProgressHandle progressHandle = (ProgressHandle) obj;
        ProgressHandle progressHandle2 = (ProgressHandle) obj2;
        if (!(progressHandle instanceof RouteItem) || !(progressHandle2 instanceof RouteItem)) {
            return progressHandle == progressHandle2;
        }
        RouteItem routeItem = (RouteItem) progressHandle;
        RouteInfo routeInfo = routeItem.item;
        String str = routeInfo.record.label;
        if (str == null) {
            str = "";
        }

        RouteItem routeItem2 = (RouteItem) progressHandle2;

        RouteInfo routeInfo2 = routeItem2.item;
        String str2 = routeInfo2.record.label;

        return str.equals(str2 != null ? str2 : "") && routeInfo.state == routeInfo2.state && Y1.g_2.b(routeItem.stats, routeItem2.stats);
    }
}

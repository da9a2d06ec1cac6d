package app.jalnetec.presentation;

import app.databinding.ActivityDataBinding;
import app.databinding.RouteItemBinding;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PageItemsUpdater implements X1.q_2 {
    public final DataActivity activity;
    public final int pageIndex;

    public PageItemsUpdater(DataActivity dataActivity, int i) {
        this.activity = dataActivity;
        this.pageIndex = i;
    }

    @Override
    public final Object a(Object obj, Object obj2, Serializable serializable) {
        List list = (List) obj;
        int intValue = ((Number) obj2).intValue();
        boolean booleanValue = ((Boolean) serializable).booleanValue();

        int recordLimit = DataActivity.STATE_IDLE;
        Y1.g_2.f(list, "items");

        DataActivity dataActivity = this.activity;

        // The first result swaps the loading view for content exactly once, and later results skip
        // it. 8 is GONE and 0 is VISIBLE.
        if (!dataActivity.isBound) {

            dataActivity.isBound = true;
            ActivityDataBinding activityDataBinding = dataActivity.binding;
            if (activityDataBinding != null) {
                activityDataBinding.loadingView.setVisibility(8);
                ActivityDataBinding activityDataBinding2 = dataActivity.binding;
                if (activityDataBinding2 != null) {
                    activityDataBinding2.contentView.setVisibility(0);
                } else {
                    // A null binding is fatal, so this path never returns normally.
                    Y1.g_2.i("b");
                    throw null;
                }

            } else {
                Y1.g_2.i("b");
                throw null;
            }

        }
        // The empty state comes from the count argument, not from the list size. A count of 0
        // shows emptyView even if items were passed.
        boolean z = intValue == 0;

        ArrayList arrayList = dataActivity.sectionAdapters;
        if (arrayList != null) {

            RouteItemBinding routeItemBinding = (RouteItemBinding) arrayList.get(this.pageIndex);
            routeItemBinding.emptyView.setVisibility(z ? 0 : 8);
            ArrayList arrayList2 = dataActivity.sectionAdapters;
            if (arrayList2 != null) {

                ((RouteItemBinding) arrayList2.get(this.pageIndex)).listView.setVisibility(!z ? 0 : 8);
                // When the flag is true, PlaceholderItem.INSTANCE is combined with the list before
                // it is submitted.
                if (booleanValue) {

                    list = M1.g_2.q0(list, PlaceholderItem.INSTANCE);
                }

                int i = this.pageIndex;

                // pageIndex must be a valid index into both sectionAdapters and routeAdapters.
                dataActivity.routeAdapters[i].g(list, new CustomerTag(dataActivity, i, 0));

                return L1.i.a;

            }
        }
        Y1.g_2.i("pages");
        throw null;
    }
}

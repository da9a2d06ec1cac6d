package app.jalnetec.presentation;

import android.view.View;
import databinding.ActivityDataBinding;
import databinding.RouteItemBinding;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PageItemsUpdater implements kotlin.jvm.functions.Function3 {
    public final DataActivity activity;
    public final int pageIndex;

    public PageItemsUpdater(DataActivity dataActivity, int i) {
        this.activity = dataActivity;
        this.pageIndex = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object serializable) {
        List list = (List) obj;
        int intValue = ((Number) obj2).intValue();
        boolean booleanValue = ((Boolean) serializable).booleanValue();

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "items");

        DataActivity dataActivity = this.activity;

        // The first result swaps the loading view for content exactly once, and later results skip
        // it. 8 is GONE and 0 is VISIBLE.
        if (!dataActivity.isBound) {

            dataActivity.isBound = true;
            ActivityDataBinding activityDataBinding = dataActivity.b;
            if (activityDataBinding != null) {
                activityDataBinding.loadingLayout.setVisibility(View.GONE);
                ActivityDataBinding activityDataBinding2 = dataActivity.b;
                if (activityDataBinding2 != null) {
                    activityDataBinding2.pagerSection.setVisibility(View.VISIBLE);
                } else {
                    // A null binding is fatal, so this path never returns normally.
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }

            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("b");
                throw null;
            }

        }
        // The empty state comes from the count argument, not from the list size. A count of 0
        // shows emptyView even if items were passed.
        boolean z = intValue == 0;

        ArrayList arrayList = dataActivity.sectionAdapters;
        if (arrayList != null) {

            RouteItemBinding routeItemBinding = (RouteItemBinding) arrayList.get(this.pageIndex);
            routeItemBinding.emptyView.setVisibility(z ? View.VISIBLE : View.GONE);
            ArrayList arrayList2 = dataActivity.sectionAdapters;
            if (arrayList2 != null) {

                ((RouteItemBinding) arrayList2.get(this.pageIndex)).recycler.setVisibility(!z ? View.VISIBLE : View.GONE);
                // When the flag is true, PlaceholderItem.INSTANCE is combined with the list before
                // it is submitted.
                if (booleanValue) {

                    list = kotlin.collections.CollectionsKt.plus((java.util.Collection) list, (Object) PlaceholderItem.INSTANCE);
                }

                int i = this.pageIndex;

                // pageIndex must be a valid index into both sectionAdapters and routeAdapters.
                dataActivity.routeAdapters[i].submitList(list, new DeferredTask(dataActivity, i, 0));

                return kotlin.Unit.INSTANCE;

            }
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("pages");
        throw null;
    }
}

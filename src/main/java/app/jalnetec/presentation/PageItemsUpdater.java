/*
 * Pushes a loaded page of route items into the adapter of one pager tab. The first call hides the
 * loading layout and shows the pager; each call sets the tab's empty view and list visibility from
 * the count. When more items remain it appends a placeholder row, then submits the list with a
 * DeferredTask that runs after the diff is applied. Both the binding and the page bindings must
 * already be set up, or it throws UninitializedPropertyAccessException.
 */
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
    /**
     * Index into both pageBindings and routeAdapters; it must be valid for each.
     */
    public final int pageIndex;

    public PageItemsUpdater(DataActivity dataActivity, int pageIndex) {
        this.activity = dataActivity;
        this.pageIndex = pageIndex;
    }

    @Override
    public final Object invoke(Object items, Object countArg, Object moreArg) {
        List list = (List) items;
        int count = ((Number) countArg).intValue();
        boolean hasMore = ((Boolean) moreArg).booleanValue();

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "items");

        DataActivity dataActivity = this.activity;

        // The first result swaps the loading view for content exactly once, and later results skip
        // it.
        if (!dataActivity.isBound) {

            dataActivity.isBound = true;
            ActivityDataBinding activityDataBinding = dataActivity.b;
            if (activityDataBinding != null) {
                activityDataBinding.loadingLayout.setVisibility(View.GONE);
                ActivityDataBinding activityDataBinding2 = dataActivity.b;
                if (activityDataBinding2 != null) {
                    activityDataBinding2.pagerSection.setVisibility(View.VISIBLE);
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }

            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("b");
                throw null;
            }

        }
        // Emptiness comes from the count argument, not the list size: a count of 0 shows the empty
        // view and hides the list, even if the list holds items.
        boolean empty = count == 0;

        ArrayList pages = dataActivity.pageBindings;
        if (pages != null) {

            RouteItemBinding routeItemBinding = (RouteItemBinding) pages.get(this.pageIndex);
            routeItemBinding.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            ArrayList pagesAgain = dataActivity.pageBindings;
            if (pagesAgain != null) {

                ((RouteItemBinding) pagesAgain.get(this.pageIndex)).recycler.setVisibility(!empty ? View.VISIBLE : View.GONE);
                // The placeholder is added to a new list, so the caller's list is left unchanged;
                // the placeholder is not included in count.
                if (hasMore) {

                    list = kotlin.collections.CollectionsKt.plus((java.util.Collection) list, (Object) PlaceholderItem.INSTANCE);
                }

                int index = this.pageIndex;

                // pageIndex must be a valid index into both pageBindings and routeAdapters.
                dataActivity.routeAdapters[index].submitList(list, new DeferredTask(dataActivity, index, 0));

                return kotlin.Unit.INSTANCE;

            }
        }
        // Reached only when pageBindings is null at either read.
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("pages");
        throw null;
    }
}

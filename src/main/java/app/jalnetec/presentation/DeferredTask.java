/*
 * Runs page work for a DataActivity in two steps chosen by kind. Kind 0 looks up the page binding
 * at index and posts a kind 1 task to that page's recycler, so the second step runs later on the
 * UI thread queue. Any other kind asks the PagingController at the same index whether to load
 * more. index must be valid in both the page bindings and the controller list.
 */
package app.jalnetec.presentation;

import app.dialog.PagingController;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;

import databinding.RouteItemBinding;

import kotlin.UninitializedPropertyAccessException;

import app.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public final class DeferredTask implements Runnable {
    public final int kind, index; public final DataActivity activity;

    public DeferredTask(DataActivity activity, int index, int kind) {
        this.kind = kind; this.activity = activity; this.index = index;
    }

    @Override
    public final void run() {
        int pageIndex = index; DataActivity dataActivity = activity;
        switch (kind) {
            case 0: {
                ArrayList<RouteItemBinding> pages = dataActivity.pageBindings;
                // Null means the page bindings have not been created yet, reported the same way as
                // an unset Kotlin lateinit property.
                if (pages == null) throw new UninitializedPropertyAccessException(
                        "lateinit property pages has not been initialized");
                // Posting through the recycler defers the load check rather than running it inside
                // this call.
                pages.get(pageIndex).recycler.post(new DeferredTask(dataActivity, pageIndex, 1));
                break;
            }
            default: {
                // pageControllers must hold a list with a PagingController at index. The page's
                // recycler and 300dp converted to pixels are passed to maybeLoadMore.
                PagingController page = (PagingController) ((List) dataActivity.pageControllers.getValue()).get(pageIndex);
                ArrayList<RouteItemBinding> pages = dataActivity.pageBindings;
                if (pages == null) throw new UninitializedPropertyAccessException(
                        "lateinit property pages has not been initialized");
                page.maybeLoadMore(pages.get(pageIndex).recycler,
                        UiUtils.dpToPx(dataActivity, 300));
            }
        }
    }
}

/*
 * Holds paging state for a RecyclerView list and starts load coroutines in a lifecycle scope.
 * maybeLoadMore, run on scroll events, launches a load when the list nears its bottom. reload
 * cancels any running job and starts a fresh fetch. onLoaded and onError pass results to the
 * callbacks given at construction. None of these methods assign items, total or hasMore.
 */
package app.dialog;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import java.util.List;

public final class PagingController {
    public final androidx.lifecycle.LifecycleCoroutineScope scope;
    public final Function2 loader;
    public final Function1 errorCallback;
    public final Function3 loadListener;
    public List items;
    public int total;
    public boolean hasMore;
    public boolean loading;
    public Job loadJob;

    public PagingController(androidx.lifecycle.LifecycleCoroutineScope scope, Function2 loader, Function1 errorCallback,
            Function3 loadListener) {
        this.scope = scope;
        this.loader = loader;
        this.errorCallback = errorCallback;
        this.loadListener = loadListener;
        this.items = CollectionsKt.emptyList();
    }

    public final void maybeLoadMore(RecyclerView recyclerView, int threshold) {
        // The remaining distance is range minus offset minus extent: 5000, 4200 and 700 leave 100,
        // which loads with a threshold of 150, provided more items exist and no load is running.
        if (((recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollOffset())
                - recyclerView.computeVerticalScrollExtent()) <= threshold && this.hasMore && !this.loading
                && this.items.size() < this.total) {
            // Setting loading before launching stops later scroll events from starting a second
            // load of the same offset.
            this.loading = true;
            this.loadJob = BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                    new ListLoadContinuation(this, this.items.size(), null));
        }
    }

    public final void reload(boolean keepLoaded) {
        Job job = this.loadJob;
        if (job != null) {
            // The older job is cancelled before the new one starts, so two fetches are not
            // launched together by this method.
            job.cancel(null);
        }
        // Cleared because a cancelled load-more may never reset it, which would leave
        // maybeLoadMore blocked.
        this.loading = false;
        // With keepLoaded the reload covers at least the items already shown, with a floor of 20. For
        // example, 45 loaded gives 45, and 8 loaded gives 20.
        int size = keepLoaded ? Math.max(this.items.size(), 20) : 20;
        this.loadJob = BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ListFetchContinuation(this, size, null));
    }

    /** Whether a load-more is running; {@code maybeLoadMore} starts none meanwhile. */
    public final boolean isLoading() {
        return this.loading;
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** Hands a loaded list to loadListener: the items, the total available, and whether more remain. */
    public final void onLoaded(List loaded, int total, boolean hasMore) {
        this.loadListener.invoke(loaded, Integer.valueOf(total), Boolean.valueOf(hasMore));
    }

    /** Hands a failed load to errorCallback. */
    public final void onError(Throwable error) {
        this.errorCallback.invoke(error);
    }
}

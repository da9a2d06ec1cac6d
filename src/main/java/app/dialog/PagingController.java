package app.dialog;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import java.util.List;

/**
 * Tracks a paged list: items loaded so far, total available, whether more exist, and the running
 * load job.
 */
public final class PagingController {
    public final androidx.lifecycle.LifecycleCoroutineScope scope;
    public final Function2 loader;
    public final Function1 callback;
    public final Function3 listener;
    public List items;
    public int total;
    public boolean hasMore;
    public boolean loading;
    public Job loadJob;

    public PagingController(androidx.lifecycle.LifecycleCoroutineScope o2, Function2 function2, Function1 function1,
            Function3 function3) {
        this.scope = o2;
        this.loader = function2;
        this.callback = function1;
        this.listener = function3;
        this.items = CollectionsKt.emptyList();
    }

    public final void maybeLoadMore(RecyclerView recyclerView, int i) {
        // Distance left is range minus offset minus extent, e.g. 5000 - 3800 - 1000 = 200, which
        // loads with threshold 250. All conditions must hold, so nothing starts during a load or
        // once items reach total.
        if (((recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollOffset())
                - recyclerView.computeVerticalScrollExtent()) <= i && this.hasMore && !this.loading
                && this.items.size() < this.total) {
            // Set before launching so scroll events arriving meanwhile do not start a duplicate
            // load.
            this.loading = true;
            this.loadJob = BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                    new ListLoadContinuation(this, this.items.size(), null));
        }
    }

    public final void reload(boolean z) {
        Job job = this.loadJob;
        if (job != null) {
            job.cancel(null);
        }
        this.loading = false;
        // With z the reload covers at least the items already shown, with a floor of 20. For
        // example, 45 loaded gives 45, and 8 loaded gives 20.
        int size = z ? Math.max(this.items.size(), 20) : 20;
        this.loadJob = BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ListFetchContinuation(this, size, null));
    }

    /** Whether a load-more is running; {@code maybeLoadMore} starts none meanwhile. */
    public final boolean isLoading() {
        return this.loading;
    }

    public final void setLoading(boolean z) {
        this.loading = z;
    }

    /** Hands a loaded list to the listener: the items, the total available, and whether more remain. */
    public final void onLoaded(List list, int i, boolean z) {
        this.listener.invoke(list, Integer.valueOf(i), Boolean.valueOf(z));
    }

    /** Hands a failed load to the error callback. */
    public final void onError(Throwable th) {
        this.callback.invoke(th);
    }
}

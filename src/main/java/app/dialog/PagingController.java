package app.dialog;

import androidx.recyclerview.widget.RecyclerView;

import app.collections.EmptyList;
import app.coroutines.Coroutines;
import app.coroutines.Job;
import app.functions.Function1;
import app.functions.Function2;
import app.functions.Function3;

import java.util.List;

/**
 * Tracks a paged list: items loaded so far, total available, whether more exist, and the running
 * load job.
 */
public final class PagingController {
    public final androidx.lifecycle.o_2 scope;
    public final Function2 loader;
    public final Function1 callback;
    public final Function3 listener;
    public List items;
    public int total;
    public boolean hasMore;
    public boolean loading;
    public Job loadJob;

    public PagingController(androidx.lifecycle.o_2 o2, Function2 function2, Function1 function1,
            Function3 function3) {
        this.scope = o2;
        this.loader = function2;
        this.callback = function1;
        this.listener = function3;
        this.items = EmptyList.INSTANCE;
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
            this.loadJob = Coroutines.launch(this.scope, null,
                    new ListLoadContinuation(this, this.items.size(), null), 3);
        }
    }

    public final void reload(boolean z) {
        Job job = this.loadJob;
        if (job != null) {
            Coroutines.cancel(job);
        }
        this.loading = false;
        // With z the reload covers at least the items already shown, with a floor of 20. For
        // example, 45 loaded gives 45, and 8 loaded gives 20.
        int size = z ? Math.max(this.items.size(), 20) : 20;
        this.loadJob = Coroutines.launch(this.scope, null, new ListFetchContinuation(this, size, null), 3);
    }
}

package app.dialog;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.RecyclerView.OnScrollListener;

/**
 * Checks on every scroll event whether the controller should fetch the next page within threshold
 * of the bottom.
 */
public final class ThresholdScrollListener extends OnScrollListener {
    public final PagingController loader;
    public final int threshold;

    public ThresholdScrollListener(PagingController pagingController, int i) {
        this.loader = pagingController;
        this.threshold = i;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
        this.loader.maybeLoadMore(recyclerView, this.threshold);
    }
}

/*
 * Scroll listener that asks the PagingController after every scroll callback, whatever the
 * direction, whether to load more, passing its fixed threshold; dx and dy are not read.
 */
package app.dialog;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.RecyclerView.OnScrollListener;

public final class ThresholdScrollListener extends OnScrollListener {
    public final PagingController loader;
    public final int threshold;

    public ThresholdScrollListener(PagingController loader, int threshold) {
        this.loader = loader;
        this.threshold = threshold;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.loader.maybeLoadMore(recyclerView, this.threshold);
    }
}

/*
 * A RecyclerView view holder that just wraps a view and adds no state.
 */
package app.jalnetec.presentation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PageViewHolder extends RecyclerView.ViewHolder {
    public PageViewHolder(View view) {
        super(view);
    }
}

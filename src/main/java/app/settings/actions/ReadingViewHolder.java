/*
 * RecyclerView holder that keeps an ApiClient binding and uses its source view, cast to
 * LinearLayout, as the row's item view.
 */
package app.settings.actions;

import app.auth.ApiClient;
import androidx.recyclerview.widget.RecyclerView;

public final class ReadingViewHolder extends RecyclerView.ViewHolder {
    public final ApiClient binding;

    public ReadingViewHolder(ApiClient binding) {
        super((android.widget.LinearLayout) binding.source);
        this.binding = binding;
    }
}

package app.customerlist.tasks;

import android.widget.LinearLayout;

import app.auth.ApiClient;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The root view is binding.source as a LinearLayout; the binding is kept for onBindViewHolder.
 */
public final class FilterRowHolder extends RecyclerView.ViewHolder {
    public final ApiClient binding;

    public FilterRowHolder(ApiClient binding) {
        super((LinearLayout) binding.source);
        this.binding = binding;
    }
}

package app.customerlist.tasks;

import android.widget.LinearLayout;

import app.auth.ApiClient;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The root view is apiClient.source as a LinearLayout; the client is kept for binding.
 */
public final class CustomerViewHolder extends RecyclerView.ViewHolder {
    public final ApiClient binding;

    public CustomerViewHolder(ApiClient apiClient) {
        super((LinearLayout) apiClient.source);
        this.binding = apiClient;
    }
}

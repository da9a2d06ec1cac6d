package app.customerlist.tasks;

import android.widget.LinearLayout;

import app.auth.ApiClient;
import app.ui.layout.ItemHolder;

/**
 * The root view is apiClient.source as a LinearLayout; the client is kept for binding.
 */
public final class CustomerViewHolder extends ItemHolder {
    public final ApiClient binding;

    public CustomerViewHolder(ApiClient apiClient) {
        super((LinearLayout) apiClient.source);
        this.binding = apiClient;
    }
}

package settings;

import androidx.recyclerview.widget.RecyclerView;

import core.DeviceItemBinding;

/**
 * Row holder of the printer list: keeps the row's binding for onBindViewHolder.
 */
public final class DeviceViewHolder extends RecyclerView.ViewHolder {
    public final DeviceItemBinding binding;

    public DeviceViewHolder(DeviceItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}

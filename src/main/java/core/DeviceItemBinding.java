package core;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * View binding of R.layout.device_item, one row of the printer list on the printer settings screen.
 */
public final class DeviceItemBinding implements ViewBinding {
    public final LinearLayout root;
    /** R.id.action_button: picks and connects this printer. */
    public final MaterialButton actionButton;
    /** R.id.connected_label: shown on the row of the connected printer. */
    public final TextView connectedLabel;
    /** R.id.divider: hidden on the first row. */
    public final View divider;
    /** R.id.address_text: the MAC address. */
    public final TextView addressText;
    /** R.id.name_text: the device name. */
    public final TextView nameText;

    public DeviceItemBinding(LinearLayout root, MaterialButton actionButton, TextView connectedLabel, View divider,
            TextView addressText, TextView nameText) {
        this.root = root;
        this.actionButton = actionButton;
        this.connectedLabel = connectedLabel;
        this.divider = divider;
        this.addressText = addressText;
        this.nameText = nameText;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}

package binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * The online-mode switch row of the settings screen (R.id.setting_online_mode): icon, switch,
 * title and subtitle in a LinearLayout. SettingsActivity binds it by hand; the online-mode
 * collector (ObserveDataTask, ActivityEventHandler's default kind) keeps the switch and the icon
 * in step with SyncManager.onlineMode.
 */
public final class OnlineModeRowBinding {
    public final LinearLayout root;
    public final ImageView icon;
    public final MaterialSwitch toggle;
    public final TextView title;
    public final TextView subtitle;

    public OnlineModeRowBinding(LinearLayout root, ImageView icon, MaterialSwitch toggle, TextView title,
            TextView subtitle) {
        this.root = root;
        this.icon = icon;
        this.toggle = toggle;
        this.title = title;
        this.subtitle = subtitle;
    }
}

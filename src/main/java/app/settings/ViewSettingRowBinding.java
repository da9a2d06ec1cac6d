package app.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import dt.dws.jalnetec.R;

/**
 * One clickable row of the settings screen (layout view_setting_row): the root LinearLayout takes
 * the click, with an icon, a title and a value line (R.id.row_subtitle) set by
 * SettingsActivity.bindSettingRow.
 */
public final class ViewSettingRowBinding {
    public final LinearLayout root;
    public final ImageView icon;
    public final TextView title;
    public final TextView value;

    public ViewSettingRowBinding(LinearLayout root, ImageView icon, TextView title, TextView value) {
        this.root = root;
        this.icon = icon;
        this.title = title;
        this.value = value;
    }

    /** Binds an included row; a missing child throws with its resource name. */
    public static ViewSettingRowBinding bind(View root) {
        int id = R.id.icon;
        ImageView icon = ViewBindings.findChildViewById(root, id);
        if (icon != null) {
            id = R.id.row_title;
            TextView title = ViewBindings.findChildViewById(root, id);
            if (title != null) {
                id = R.id.row_subtitle;
                TextView value = ViewBindings.findChildViewById(root, id);
                if (value != null) {
                    return new ViewSettingRowBinding((LinearLayout) root, icon, title, value);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
}

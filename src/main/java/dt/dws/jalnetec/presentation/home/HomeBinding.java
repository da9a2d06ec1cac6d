/*
 * Holds the Home screen's views as final fields set once by the constructor, so code that reaches
 * a tile or text view uses these references instead of looking views up again.
 */
package dt.dws.jalnetec.presentation.home;

import android.widget.ScrollView;
import android.widget.TextView;

import app.dialog.MultiViewBinding;

/**
 * Views of HomeActivity's layout (activity_home): the four tiles (each bound with
 * MultiViewBinding.bindTwoViews), the user's name and detail, and the version text.
 */
public final class HomeBinding {
    public final ScrollView root;
    public final MultiViewBinding dataTile;
    public final MultiViewBinding readingTile;
    public final MultiViewBinding settingsTile;
    public final MultiViewBinding logoutTile;
    public final TextView userDetail;
    public final TextView userName;
    public final TextView versionText;

    /**
     * The four tile parameters share one type, so argument order alone decides which tile lands in
     * which field; each value is stored unchecked, nulls included.
     */
    public HomeBinding(ScrollView root, MultiViewBinding dataTile, MultiViewBinding readingTile,
            MultiViewBinding settingsTile, MultiViewBinding logoutTile, TextView userDetail, TextView userName,
            TextView versionText) {
        this.root = root;
        this.dataTile = dataTile;
        this.readingTile = readingTile;
        this.settingsTile = settingsTile;
        this.logoutTile = logoutTile;
        this.userDetail = userDetail;
        this.userName = userName;
        this.versionText = versionText;
    }
}

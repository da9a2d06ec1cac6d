package databinding;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;

import dt.dws.jalnetec.presentation.common.SearchBoxLayout;

/**
 * Views of the Data screen (layout activity_data), looked up once by DataActivity.onCreate.
 */
public final class ActivityDataBinding {
    public final LinearLayout root;
    /** The two tabs: routes not yet downloaded, downloaded routes. */
    public final BottomNavigationView bottomNav;
    /** "Khởi tạo": initialises the chosen period. */
    public final MaterialButton btnUploadAll;
    /** Opens and closes the period panel. */
    public final MaterialButton planToggle;
    public final EditText edtSearch;
    public final LinearLayout loadingLayout;
    /** The pager of the two route pages. */
    public final ViewPager2 pagerSection;
    public final LinearLayout planPanel;
    /** The period row; a tap opens the month/year picker. */
    public final LinearLayout planRow;
    /** Holds the pager and the loading panel; hidden while the period panel is open. */
    public final FrameLayout overlay;
    public final SearchBoxLayout searchBox;
    public final MaterialToolbar toolbar;
    public final TextView tvPeriod;

    public ActivityDataBinding(LinearLayout root, BottomNavigationView bottomNav, MaterialButton btnUploadAll,
            MaterialButton planToggle, EditText edtSearch, LinearLayout loadingLayout, ViewPager2 pagerSection,
            LinearLayout planPanel, LinearLayout planRow, FrameLayout overlay, SearchBoxLayout searchBox,
            MaterialToolbar toolbar, TextView tvPeriod) {
        this.root = root;
        this.bottomNav = bottomNav;
        this.btnUploadAll = btnUploadAll;
        this.planToggle = planToggle;
        this.edtSearch = edtSearch;
        this.loadingLayout = loadingLayout;
        this.pagerSection = pagerSection;
        this.planPanel = planPanel;
        this.planRow = planRow;
        this.overlay = overlay;
        this.searchBox = searchBox;
        this.toolbar = toolbar;
        this.tvPeriod = tvPeriod;
    }
}

package app.customerlist.tasks;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one customer row (layout item_customer_reading), built by CustomerListAdapter. Each field's
 * comment names the id of the view behind it.
 */
public final class CustomerRowBinding {
    /** The row itself. */
    public final LinearLayout root;
    /** Detail panel (id contentLayout), shown while details are expanded. */
    public final LinearLayout detailPanel;
    /** Frame of the badge column at the end (id emptyLayout). */
    public final FrameLayout badgeFrame;
    /** Address (id errorLayout). */
    public final TextView addressText;
    /** Detail name (id progressBar). */
    public final TextView detailNameText;
    /** CSC, CSM and M³TT line (id scrollView). */
    public final TextView readingsText;
    /** Date range line (id footerLayout). */
    public final TextView dateRangeText;
    /** Customer name (id footer_toolbar). */
    public final TextView nameText;
    /** Link code, ID and phone line (id titleText). */
    public final TextView infoText;
    /** Frame of the colour label or flag at the start (id subtitleText). */
    public final FrameLayout labelFrame;

    /** The arguments are the row and its child views in the order of their ids' names. */
    public CustomerRowBinding(LinearLayout root, LinearLayout detailPanel, FrameLayout badgeFrame,
            TextView addressText, TextView detailNameText, TextView readingsText, TextView dateRangeText,
            TextView nameText, TextView infoText, FrameLayout labelFrame) {
        this.root = root;
        this.detailPanel = detailPanel;
        this.badgeFrame = badgeFrame;
        this.addressText = addressText;
        this.detailNameText = detailNameText;
        this.readingsText = readingsText;
        this.dateRangeText = dateRangeText;
        this.nameText = nameText;
        this.infoText = infoText;
        this.labelFrame = labelFrame;
    }
}

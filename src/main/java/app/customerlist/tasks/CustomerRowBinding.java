package app.customerlist.tasks;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one customer row (layout item_customer_reading), built by PairAdapter. The fields carry
 * the names PairAdapter and PairViewHolder read; each field's comment names the view behind it.
 */
public final class CustomerRowBinding {
    /** The row itself. */
    public final LinearLayout contentLayout;
    /** Detail panel (id contentLayout), shown while details are expanded. */
    public final LinearLayout emptyLayout;
    /** Frame of the badge column at the end (id emptyLayout). */
    public final FrameLayout errorLayout;
    /** Address (id errorLayout). */
    public final TextView progressBar;
    /** Detail name (id progressBar). */
    public final TextView statusText;
    /** CSC, CSM and M³TT line (id scrollView). */
    public final TextView footerLayout;
    /** Date range line (id footerLayout). */
    public final TextView toolbar;
    /** Customer name (id footer_toolbar). */
    public final TextView titleText;
    /** Link code, ID and phone line (id titleText). */
    public final TextView subtitleText;
    /** Frame of the colour label or flag at the start (id subtitleText). */
    public final FrameLayout flagLayout;

    /** The arguments are the row and its child views in the order of their ids' names. */
    public CustomerRowBinding(LinearLayout root, LinearLayout contentLayout, FrameLayout emptyLayout,
            TextView errorLayout, TextView progressBar, TextView scrollView, TextView footerLayout,
            TextView footerToolbar, TextView titleText, FrameLayout subtitleText) {
        this.contentLayout = root;
        this.emptyLayout = contentLayout;
        this.errorLayout = emptyLayout;
        this.progressBar = errorLayout;
        this.statusText = progressBar;
        this.footerLayout = scrollView;
        this.toolbar = footerLayout;
        this.titleText = footerToolbar;
        this.subtitleText = titleText;
        this.flagLayout = subtitleText;
    }
}

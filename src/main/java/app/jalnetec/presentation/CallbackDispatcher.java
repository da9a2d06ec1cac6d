/*
 * Acts as a ViewPager2 page-change callback in one of two modes, set by the constructor used. With
 * a DataActivity (kind 0) it reacts only to page selection, checking the bottom navigation item at
 * the selected position so the navigation follows swipes. With the no-argument constructor (kind
 * 1) it holds a list of OnPageChangeCallback objects and passes every scroll, scroll-state and
 * selection event to each one in list order. A callback that adds or removes entries during a
 * dispatch surfaces as IllegalStateException when the list reports
 * ConcurrentModificationException.
 */
package app.jalnetec.presentation;

import databinding.ActivityDataBinding;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

/**
 * Kind 0 keeps the bottom navigation in step with a DataActivity. Kind 1 forwards every event to a
 * list of OnPageChangeCallback callbacks.
 */
public final class CallbackDispatcher extends androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback {
    /**
     * 0 means the bottom navigation is kept in step with a DataActivity; 1 means events are
     * forwarded to a list.
     */
    public final int kind;
    /**
     * For kind 0 this is the DataActivity; for kind 1 it is the ArrayList of callbacks, created
     * empty here.
     */
    public final Object target;

    /**
     * Starts the forwarding mode with room for three callbacks; the list grows if more are added.
     */
    public CallbackDispatcher() {
        this.kind = 1;
        this.target = new ArrayList(3);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int kind = this.kind;
        Object target = this.target;

        switch (kind) {

            case 1: {

                try {
                    ArrayList list = (ArrayList) target;
                    // The size is read once before the loop, and callbacks are then called by
                    // index from first to last.
                    int size = list.size();
                    int index = 0;
                    while (index < size) {
                        Object callback = list.get(index);
                        index++;
                        ((androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback) callback).onPageScrollStateChanged(state);
                    }
                } catch (ConcurrentModificationException e) {
                    // The list's ConcurrentModificationException is rethrown as
                    // IllegalStateException, keeping it as the cause.
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }

                return;
            }

            // Kind 0 reacts only to page selection, so scroll events do nothing for it.
            default:
                return;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int kind = this.kind;
        Object target = this.target;

        switch (kind) {

            case 1: {

                try {
                    ArrayList list = (ArrayList) target;
                    int size = list.size();
                    int index = 0;
                    while (index < size) {
                        Object callback = list.get(index);
                        index++;
                        ((androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback) callback).onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }

                return;
            }

            // Kind 0 ignores scroll offsets.
            default: {

                return;

            }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        int kind = this.kind;
        Object target = this.target;

        switch (kind) {

            // Kind 0 relies on the menu items being in the same order as the pager pages, since
            // the position is used as a menu index.
            case 0: {

                DataActivity dataActivity = (DataActivity) target;

                ActivityDataBinding activityDataBinding = dataActivity.b;
                // The binding is set up later by the activity; reaching here before that throws
                // UninitializedPropertyAccessException for "b".
                if (activityDataBinding == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                // position must be a valid menu index, or getItem throws.
                activityDataBinding.bottomNav.getMenu().getItem(position).setChecked(true);
                return;

            }

            default: {

                try {
                    ArrayList list = (ArrayList) target;
                    int size = list.size();
                    int index = 0;
                    while (index < size) {
                        Object callback = list.get(index);
                        index++;
                        ((androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback) callback).onPageSelected(position);
                    }
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }

                return;

            }
        }
    }

    /**
     * Kind 0 constructor, used for keeping the bottom navigation of a DataActivity in step with
     * its pager.
     */
    public CallbackDispatcher(DataActivity dataActivity) {
        this.kind = 0;
        this.target = dataActivity;
    }
}

package app.jalnetec.presentation;

import databinding.ActivityDataBinding;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

/**
 * Kind 0 keeps the bottom navigation in step with a DataActivity. Kind 1 forwards every event to a
 * list of r0.i callbacks.
 */
public final class CallbackDispatcher extends androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback {
    public final int kind;
    public final Object callbacks;

    public CallbackDispatcher() {
        this.kind = 1;
        // The list starts with room for three callbacks and grows as needed.
        this.callbacks = new ArrayList(3);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        int i2 = this.kind;
        Object obj = this.callbacks;

        switch (i2) {

            case 1: {

                try {
                    ArrayList list = (ArrayList) obj;
                    // The size is read once before the loop, and callbacks run in list order.
                    int size = list.size();
                    int index = 0;
                    while (index < size) {
                        Object callback = list.get(index);
                        index++;
                        ((androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback) callback).onPageScrollStateChanged(i);
                    }
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }

                return;
            }

            // Kind 0 reacts only to c, so a and b do nothing for it.
            default:
                return;
        }
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
        int i3 = this.kind;
        Object obj = this.callbacks;

        switch (i3) {

            case 1: {

                try {
                    ArrayList list = (ArrayList) obj;
                    int size = list.size();
                    int index = 0;
                    while (index < size) {
                        Object callback = list.get(index);
                        index++;
                        ((androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback) callback).onPageScrolled(i, f, i2);
                    }
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }

                return;
            }

            default: {

                return;

            }
        }
    }

    @Override
    public final void onPageSelected(int i) {
        int i2 = this.kind;
        Object obj = this.callbacks;

        switch (i2) {

            case 0: {

                DataActivity dataActivity = (DataActivity) obj;

                ActivityDataBinding activityDataBinding = dataActivity.b;
                // A null binding is fatal, so this path never returns normally.
                if (activityDataBinding == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                // i must be a valid menu index, or getItem throws.
                activityDataBinding.bottomNav.getMenu().getItem(i).setChecked(true);
                return;

            }

            default: {

                try {
                    ArrayList list = (ArrayList) obj;
                    int size = list.size();
                    int index = 0;
                    while (index < size) {
                        Object callback = list.get(index);
                        index++;
                        ((androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback) callback).onPageSelected(i);
                    }
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }

                return;

            }
        }
    }

    public CallbackDispatcher(DataActivity dataActivity) {
        this.kind = 0;
        this.callbacks = dataActivity;
    }
}

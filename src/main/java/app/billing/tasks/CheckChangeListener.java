/*
 * Listens for check changes on ReadingDetailActivity toggles, with type choosing the flag: 0
 * coRac, 1 nhaKhongO, 2 smsFlag, 3 thayDongHo and 4 keepM3tt. target is held as a
 * KeyEvent.Callback, but every branch casts it to ReadingDetailActivity. Each branch ignores the
 * change while suppressListener is set, so states the activity sets itself are not taken as user
 * edits. Otherwise it stores the new state and calls scheduleSave, and types above 4 do nothing.
 */
package app.billing.tasks;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import databinding.ReadingDetailBinding;
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;
import kotlin.jvm.internal.Intrinsics;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final KeyEvent.Callback target;

    public CheckChangeListener(KeyEvent.Callback target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (type) {
            case 0: {
                ReadingDetailActivity readingDetailActivity = (ReadingDetailActivity) target;
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                // A tap made while suppressListener is false sets coRac to isChecked and schedules
                // a save. The same change made while the flag is true is dropped.
                if (!readingDetailActivity.suppressListener) {
                    readingDetailActivity.coRac = isChecked;
                    readingDetailActivity.scheduleSave();
                    return;
                }
                return;
            }
            case 1: {
                ReadingDetailActivity readingDetailActivity = (ReadingDetailActivity) target;
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                if (!readingDetailActivity.suppressListener) {
                    readingDetailActivity.nhaKhongO = isChecked;
                    readingDetailActivity.scheduleSave();
                    return;
                }
                return;
            }
            case 2: {
                ReadingDetailActivity readingDetailActivity = (ReadingDetailActivity) target;
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                if (!readingDetailActivity.suppressListener) {
                    readingDetailActivity.smsFlag = isChecked;
                    readingDetailActivity.scheduleSave();
                    return;
                }
                return;
            }
            case 3: {
                ReadingDetailActivity readingDetailActivity = (ReadingDetailActivity) target;
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                if (!readingDetailActivity.suppressListener) {
                    readingDetailActivity.thayDongHo = isChecked;
                    readingDetailActivity.scheduleSave();
                    return;
                }
                return;
            }
            case 4: {
                ReadingDetailActivity readingDetailActivity = (ReadingDetailActivity) target;
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                if (!readingDetailActivity.suppressListener) {
                    readingDetailActivity.keepM3tt = isChecked;
                    // Checking keepM3tt clears the customer input and the consumption field.
                    // Unchecking it works the value out again from currentIndex through
                    // onReadingChanged.
                    if (isChecked) {
                        readingDetailActivity.customerInput = "";
                        ReadingDetailBinding binding = readingDetailActivity.binding;
                        // If binding has not been set yet, this throws
                        // UninitializedPropertyAccessException naming b.
                        if (binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("b");
                            throw null;
                        }
                        readingDetailActivity.setTextIfChanged(binding.consumptionEdit, "");
                    } else {
                        readingDetailActivity.onReadingChanged(readingDetailActivity.currentIndex);
                    }
                    // The save is scheduled and the controls are refreshed after either branch, so
                    // updateControls sees the new keepM3tt value.
                    readingDetailActivity.scheduleSave();
                    readingDetailActivity.updateControls();
                    return;
                }
                return;
            }
        }
    }
}

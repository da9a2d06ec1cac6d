/*
 * Handles the confirm button of a month and year wheel picker in a bottom sheet. It reads the
 * secondary wheel as a month and the tertiary wheel as an index into the list of years, closes the
 * dialog, then passes month and year to the listener.
 */
package app.jalnetec.presentation;

import android.view.View;

import app.dialog.MultiViewBinding;

import dt.dws.jalnetec.presentation.datamanagement.WheelPicker;

import java.util.List;

public final class PickerConfirmListener implements View.OnClickListener {
    public final MultiViewBinding picker;
    /**
     * Years shown on the tertiary wheel, in wheel order; each element must be a Number.
     */
    public final List values;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;
    public final ValueAction listener;

    public PickerConfirmListener(MultiViewBinding picker, List values, com.google.android.material.bottomsheet.BottomSheetDialog dialog, ValueAction listener) {
        this.picker = picker;
        this.values = values;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {

        MultiViewBinding picker = this.picker;

        // The wheel index is zero-based, so index 0 gives month 1 and index 11 gives month 12.
        int month = ((WheelPicker) picker.secondary).getCurrentIndex() + 1;
        int yearIndex = ((WheelPicker) picker.tertiary).getCurrentIndex();

        List values = this.values;

        // The index is clamped to the list bounds: with five years, index 7 reads element 4. An
        // empty list makes coerceIn throw, because the upper bound -1 is below 0.
        int year = ((Number) values.get(kotlin.ranges.RangesKt.coerceIn(yearIndex, 0, values.size() - 1))).intValue();

        // The dialog is closed before the listener runs, so the listener never sees it open.
        this.dialog.dismiss();
        this.listener.invoke(month, year);
    }
}

/*
 * Routes clicks on the data screen to one of four actions chosen by kind, all acting on the held
 * DataActivity: clearing the search field, flipping the plan toggle, showing a month/year picker
 * in a bottom sheet, or starting a new period. The picker path inflates its layout, looks up four
 * required child views, and fills two wheels from the activity's current month and year. It then
 * wires a confirm listener that reports back through a ValueAction of kind 0, which stores the
 * chosen month and year on the activity and refreshes its period text.
 */
package app.jalnetec.presentation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.dialog.MultiViewBinding;
import app.net.util.NetUtils;
import androidx.viewbinding.ViewBindings;


import dt.dws.jalnetec.R;
import dt.dws.jalnetec.presentation.datamanagement.DataActivity;
import dt.dws.jalnetec.presentation.datamanagement.WheelPicker;

import databinding.ActivityDataBinding;

import kotlin.UninitializedPropertyAccessException;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

import kotlin.ranges.IntRange;
import kotlin.ranges.IntProgression;
import kotlin.collections.IntIterator;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.util.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Click handler by kind: 0 clears the query, 1 flips the plan toggle, 2 opens the month/year
 * picker, and anything else starts a new period.
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * kind picks the branch in onClick; any value other than 0, 1 or 2 starts a new period.
     */
    public final int kind; public final DataActivity activity;

    public ClickHandler(DataActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                ActivityDataBinding binding = activity.b;
                // A null binding means the activity's views are not set up yet; the exception has
                // the same form Kotlin throws for an unset lateinit property.
                if (binding == null) throw new UninitializedPropertyAccessException(
                        "lateinit property b has not been initialized");
                binding.edtSearch.setText("");
                break;
            }
            case 1: {
                activity.isPlanToggled = !activity.isPlanToggled;
                // The flag is flipped first so that updateToggleState reads the new value.
                activity.updateToggleState();
                break;
            }
            case 2: {
                // Month/year picker shown in a bottom sheet.
                DataActivity dataActivity = activity;
                // Month and year are read once here and only seed the wheels' starting positions;
                // the activity is updated later only through the ValueAction.
                int month = dataActivity.month, year = dataActivity.year;
                // Kind 0 takes (month, year) as Integers and writes them back to this activity.
                ValueAction action = new ValueAction(0, dataActivity);
                BottomSheetDialog dialog = new BottomSheetDialog(dataActivity);
                LayoutInflater inflater = LayoutInflater.from(dataActivity);
                // Inflated with no parent, so the root gets its layout params from setContentView
                // further down.
                View pickerView = inflater.inflate(R.layout.dialog_month_year_picker, null, false);
                // missingId tracks the id currently being looked up, so a missing view can be named in the
                // error below.
                int missingId = R.id.btn_cancel;
                // Each lookup is nested in the previous one's success. If any returns null,
                // control falls through to the throw at the end of this case, with missingId
                // naming that view.
                TextView cancel = (TextView)ViewBindings.findChildViewById(pickerView, R.id.btn_cancel);
                if (cancel != null) {
                    missingId = R.id.btn_confirm;
                    TextView confirm = (TextView)ViewBindings.findChildViewById(pickerView, R.id.btn_confirm);
                    if (confirm != null) {
                        missingId = R.id.wheel_month;
                        WheelPicker wheelMonth = (WheelPicker)ViewBindings.findChildViewById(pickerView, R.id.wheel_month);
                        if (wheelMonth != null) {
                            missingId = R.id.wheel_year;
                            WheelPicker wheelYear = (WheelPicker)ViewBindings.findChildViewById(pickerView, R.id.wheel_year);
                            if (wheelYear != null) {
                                // The inflated root must be a LinearLayout, or this cast throws.
                                MultiViewBinding pickerBinding = new MultiViewBinding((LinearLayout)pickerView, cancel, confirm,
                                        wheelMonth, wheelYear);
                                // The list runs from 2020 up to the year after the current one.
                                int minYear = 2020;
                                Calendar calendar = Calendar.getInstance();
                                int maxYear = calendar.get(Calendar.YEAR) + 1;
                                IntRange yearRange = new IntRange(minYear, maxYear);
                                List<Integer> years = CollectionsKt.toList(yearRange);
                                IntProgression monthRange = new IntRange(1, 12);
                                // collectionSizeOrDefault gives 12 for the 1..12 range, so the
                                // list is sized for all labels up front.
                                ArrayList<Object> labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(monthRange, 10));

                                for (Iterator iterator = monthRange.iterator(); ((IntIterator)iterator).hasNext(); ) {
                                    int monthNumber = ((IntIterator)iterator).nextInt();
                                    // Labels are the fixed prefix followed by the numbers 1 to 12,
                                    // in order.
                                    labels.add("Tháng " + monthNumber);
                                }
                                // Clamping then subtracting 1 turns the stored month into a
                                // zero-based index. A month of 0 selects index 0, and 14 selects
                                // index 11.
                                wheelMonth.setItems(RangesKt.coerceIn(month, 1, 12) - 1, labels, true);
                                // The binding's tertiary view is cast to WheelPicker and receives
                                // the year labels.
                                WheelPicker yearWheel = (WheelPicker)pickerBinding.tertiary;
                                ArrayList<String> yearLabels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(years, 10));

                                for (Object item : years) {
                                    int yearNumber = ((Number)item).intValue();
                                    yearLabels.add(String.valueOf(yearNumber));
                                }
                                // The stored year is clamped into [2020, maxYear] and offset by
                                // 2020. A year below 2020 selects index 0, and 2023 selects index
                                // 3.
                                yearWheel.setItems(
                                        RangesKt.coerceIn(year, minYear, maxYear) - minYear,
                                        yearLabels, false);

                                cancel.setOnTouchListener(new PressTouchListener());
                                confirm.setOnTouchListener(new PressTouchListener());
                                cancel.setOnClickListener(new app.handlers.ClickHandler(2, dialog));
                                // The same years list the wheel was built from is handed to the
                                // confirm listener, together with the dialog and the ValueAction.
                                confirm.setOnClickListener(
                                        new PickerConfirmListener(pickerBinding, years, dialog, action));
                                // Full width; the height is fixed at 300dp.
                                dialog.setContentView((LinearLayout)pickerBinding.primary, new ViewGroup.
                                        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(dataActivity, 300)));
                                BottomSheetBehavior behavior = dialog.getBehavior();
                                // Skipping the collapsed state and starting expanded makes the
                                // sheet open at its full 300dp height rather than a peek height.
                                behavior.setSkipCollapsed(true);
                                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                dialog.show();
                                break;
                            }
                        }
                    }
                }
                // This line is reached only when a lookup failed; missingId then holds the id of
                // the view that returned null.
                String resourceName = pickerView.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            default: {
                DataActivity dataActivity = activity;
                // isPending is set before launching, so repeated clicks do not start a second
                // period coroutine.
                if (!dataActivity.isPending) {
                    dataActivity.isPending = true;
                    // The lambda ignores its first argument and passes the continuation straight
                    // to initNewPeriod.
                    dataActivity.launchInScope((kotlin.jvm.functions.Function2) (s, c) -> InitNewPeriodCoroutineKt.initNewPeriod(dataActivity, (kotlin.coroutines.Continuation) c));
                }
            }
        }
    }
}

package app.jalnetec.presentation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.dialog.MultiViewBinding;
import app.net.util.NetUtils;
import app.net.util.ViewFinder;

import clicks.ClickAction;

import dt.dws.jalnetec.R;
import dt.dws.jalnetec.presentation.datamanagement.DataActivity;
import dt.dws.jalnetec.presentation.datamanagement.WheelPicker;

import databinding.ActivityDataBinding;

import kotlin.UninitializedPropertyAccessException;

import collectionutils.CollectionUtils;
import collectionutils.CollectionUtils2;

import ranges.IntRangeFactory;
import ranges.IntRangeHolder;
import ranges.IntRangeIterator;

import sheet.SheetDialog;

import utils.CoroutineUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Click handler by kind: 0 clears the query, 1 flips the plan toggle, 2 opens the month/year
 * picker, and anything else starts a new session.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int kind; public final DataActivity activity;

    public ClickHandler(DataActivity activity, int mode) {
        this.kind = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                ActivityDataBinding binding = activity.binding;
                if (binding == null) throw new UninitializedPropertyAccessException(
                        "lateinit property b has not been initialized");
                binding.queryInput.setText("");
                break;
            }
            case 1: {
                activity.isPlanToggled = !activity.isPlanToggled;
                activity.updateToggleState();
                break;
            }
            case 2: {
                // Month/year picker shown in a bottom sheet.
                DataActivity datA = activity;
                int a = datA.month, b = datA.year;
                ValueAction action = new ValueAction(0, datA);
                SheetDialog dialog = new SheetDialog(datA);
                LayoutInflater inflater = LayoutInflater.from(datA);
                View view2 = inflater.inflate(R.layout.dialog_month_year_picker, null, false);
                // i tracks the id currently being looked up, so a missing view can be named in the
                // error below.
                int i = R.id.btn_cancel;
                TextView cancel = (TextView)ViewFinder.find(view2, R.id.btn_cancel);
                if (cancel != null) {
                    i = R.id.btn_confirm;
                    TextView confirm = (TextView)ViewFinder.find(view2, R.id.btn_confirm);
                    if (confirm != null) {
                        i = R.id.wheel_month;
                        WheelPicker wheelMonth = (WheelPicker)ViewFinder.find(view2, R.id.wheel_month);
                        if (wheelMonth != null) {
                            i = R.id.wheel_year;
                            WheelPicker wheelYear = (WheelPicker)ViewFinder.find(view2, R.id.wheel_year);
                            if (wheelYear != null) {
                                MultiViewBinding binding2 = new MultiViewBinding((LinearLayout)view2, cancel, confirm,
                                        wheelMonth, wheelYear);
                                // Calendar field 1 is YEAR. The list runs from 2020 up to the year
                                // after the current one.
                                int minYear = 2020;
                                Calendar calendar = Calendar.getInstance();
                                int maxYear = calendar.get(1) + 1;
                                IntRangeFactory yearRange = new IntRangeFactory(minYear, maxYear, 1);
                                List<Integer> years = CollectionUtils.toList(yearRange);
                                IntRangeHolder intRangeHolder = new IntRangeFactory(1, 12, 1);
                                ArrayList<Object> labels = new ArrayList<>(CollectionUtils2.sizeOrDefault(intRangeHolder));

                                for (Iterator iterator = intRangeHolder.iterator(); ((IntRangeIterator)iterator).hasNext; ) {
                                    int k = ((IntRangeIterator)iterator).nextInt();
                                    labels.add("Tháng " + k);
                                }
                                // The stored month (1-12) is clamped and shifted to a 0-based
                                // index. For example, month 0 selects index 0 and month 13 selects
                                // index 11.
                                wheelMonth.setItems(NetUtils.coerceIn(a, 1, 12) - 1, labels, true);
                                WheelPicker wheelPicker2 = (WheelPicker)binding2.tertiary;
                                ArrayList<String> yearLabels = new ArrayList<>(CollectionUtils2.sizeOrDefault(years));

                                for (Object obj2 : years) {
                                    int j = ((Number)obj2).intValue();
                                    yearLabels.add(String.valueOf(j));
                                }
                                // The year is clamped into the list's range, then turned into an
                                // offset from 2020. For example, 2019 selects the first entry.
                                wheelPicker2.setItems(
                                        NetUtils.coerceIn(b, minYear, maxYear) - minYear,
                                        yearLabels, false);

                                cancel.setOnTouchListener(new PressTouchListener());
                                confirm.setOnTouchListener(new PressTouchListener());
                                cancel.setOnClickListener(new ClickAction(2, dialog));
                                confirm.setOnClickListener(
                                        new PickerConfirmListener(binding2, years, dialog, action));
                                // -1 is MATCH_PARENT width. Height is fixed at 300dp.
                                dialog.setContentView((LinearLayout)binding2.primary, new ViewGroup.
                                        LayoutParams(-1, CoroutineUtils.dpToPx(datA, 300)));
                                // behavior may not exist yet, so it is ensured before being
                                // configured.
                                if (dialog.behavior == null) dialog.ensureBehavior();
                                BottomSheetBehavior behavior = dialog.behavior;
                                behavior.J = true;
                                behavior.H(3);
                                dialog.show();
                                break;
                            }
                        }
                    }
                }
                // Reached only when one of the four views is missing. The error names the first id
                // that was not found.
                String missingId = view2.getResources().getResourceName(i);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
            default: {
                DataActivity dataActivity = activity;
                // isPending is set before launching, so repeated clicks do not start a second
                // session coroutine.
                if (!dataActivity.isPending) {
                    dataActivity.isPending = true;
                    dataActivity.launchJob(new InitNewSessionCoroutine(dataActivity, null));
                }
            }
        }
    }
}

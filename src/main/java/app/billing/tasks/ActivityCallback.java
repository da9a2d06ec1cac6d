/*
 * ReadingDetailActivity uses this one Function1 in four roles, chosen by type: storing the
 * customer input, adding a line to the note, filling the note section of a layout, or passing on a
 * new reading. Each branch casts value to the type its role expects and checks it for null before
 * it touches the activity. The input and note branches call scheduleSave after they change
 * activity state. Every call returns Unit.INSTANCE.
 */
package app.billing.tasks;

import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.ValueMapper;
import dt.dws.jalnetec.R;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import app.meterreading.MeterChecker;
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.util.UiUtils;

import java.util.ArrayList;

/**
 * Function1 whose action, and the runtime type of its argument, depend on type.
 */
public final class ActivityCallback implements Function1 {
    public final int type;
    public final ReadingDetailActivity activity;

    public ActivityCallback(ReadingDetailActivity readingDetailActivity, int type) {
        this.type = type;
        this.activity = readingDetailActivity;
    }

    @Override
    public final Object invoke(Object value) {
        ReadingDetailActivity readingDetailActivity = this.activity;
        // Types 0 and 1 and the default branch take a String, and type 2 takes a LinearLayout. A
        // value of any other type throws ClassCastException at the cast.
        switch (type) {
            case 0:
                String input = (String) value;
                Intrinsics.checkNotNullParameter(input, "it");
                readingDetailActivity.customerInput = input;
                readingDetailActivity.scheduleSave();
                return Unit.INSTANCE;
            case 1:
                String line = (String) value;
                Intrinsics.checkNotNullParameter(line, "line");
                // MeterChecker.appendUniqueLine builds the new note from the current one. The note
                // is stored before bindNote so the refreshed view shows it.
                String joined = MeterChecker.appendUniqueLine(readingDetailActivity.note, line);
                readingDetailActivity.note = joined;
                readingDetailActivity.scheduleSave();
                readingDetailActivity.bindNote();
                return Unit.INSTANCE;
            case 2:
                LinearLayout section = (LinearLayout) value;
                Intrinsics.checkNotNullParameter(section, "$this$section");
                // Padding is left 16, top 14, right 16 and bottom 18 dp, each converted to pixels
                // for this activity.
                section.setPadding(UiUtils.dpToPx(readingDetailActivity, 16), UiUtils.dpToPx(readingDetailActivity, 14), UiUtils.dpToPx(readingDetailActivity, 16), UiUtils.dpToPx(readingDetailActivity, 18));
                ReadingDetailActivity.addInfoText(section, readingDetailActivity, "GHI CHÚ:", 18.0f, 0);
                TextView textView = new TextView(section.getContext());
                String noteText = readingDetailActivity.note;
                Intrinsics.checkNotNullParameter(noteText, "<this>");
                // Collect the note's lines; no lines and a single line avoid building an ArrayList.
                java.util.Iterator lines = StringsKt.lines(noteText).iterator();
                Iterable allLines;
                if (!lines.hasNext()) {
                    allLines = CollectionsKt.emptyList();
                } else {
                    Object firstLine = lines.next();
                    if (!lines.hasNext()) {
                        allLines = CollectionsKt.listOf(firstLine);
                    } else {
                        ArrayList list = new ArrayList();
                        list.add(firstLine);
                        while (lines.hasNext()) {
                            list.add(lines.next());
                        }
                        allLines = list;
                    }
                }
                // Blank lines are dropped. A note whose lines are "a", "", "  " and "b" keeps only
                // "a" and "b", and each passes through ValueMapper(8) before they are joined by
                // one newline.
                ArrayList nonBlank = new ArrayList();
                for (Object noteLine : allLines) {
                    if (!StringsKt.isBlank((String) noteLine)) {
                        nonBlank.add(noteLine);
                    }
                }
                // A limit of -1 means no limit, so every non-blank line is shown and the "..."
                // truncation marker is never added.
                textView.setText(CollectionsKt.joinToString(nonBlank, "\n", "", "", -1, "...", new ValueMapper(8)));
                textView.setTextSize(17.0f);
                textView.setTextColor(readingDetailActivity.getColor(R.color.white));
                // 8 dp of extra space goes between lines, and the multiplier of 1.0 leaves the
                // normal spacing otherwise unchanged.
                textView.setLineSpacing(UiUtils.dpToPx(readingDetailActivity, 8), 1.0f);
                textView.setPadding(UiUtils.dpToPx(readingDetailActivity, 6), 0, 0, 0);
                // Full width and text height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = UiUtils.dpToPx(readingDetailActivity, 12);
                section.addView(textView, layoutParams);
                return Unit.INSTANCE;
            default:
                // Every type other than 0, 1 and 2 takes this branch and treats value as the new
                // reading.
                String reading = (String) value;
                Intrinsics.checkNotNullParameter(reading, "it");
                readingDetailActivity.onReadingChanged(reading);
                return Unit.INSTANCE;
        }
    }
}

/*
 * Appends text rows for one section of a reading to the LinearLayout passed to invoke. Kind 0
 * writes the channel note, CSM, volume and read-time rows, and any other kind writes the
 * automatic-volume and staff rows. Null fields are replaced with 0 or an empty string, so every
 * row is written.
 */
package app.billing.tasks;

import android.widget.LinearLayout;

import app.customer.Bill;
import textutils.DateUtils;

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fills one section of a reading's detail view, selected by {@code sectionKind}.
 */
public final class ReportSectionRenderer implements kotlin.jvm.functions.Function1 {

    /**
     * 0 selects the manual section, and any other value the automatic one.
     */
    public final int sectionKind;
    public final Bill reading;
    public final ReadingDetailActivity activity;

    public ReportSectionRenderer(Bill reading, ReadingDetailActivity activity, int sectionKind) {
        this.sectionKind = sectionKind;
        this.reading = reading;
        this.activity = activity;
    }

    /**
     * sectionKind 0 draws the manual reading section, any other value the automatic one; the
     * result is always Unit.
     */
    @Override
    public final Object invoke(Object value) {
        switch (sectionKind) {
            case 0: {
                LinearLayout section = (LinearLayout) value;
                // Only entrySource 2 selects the first channel label. Null and every other value
                // select the second.
                String channel = (reading.entrySource != null && reading.entrySource == 2) ? "App Aqualine" : "Zalo";
                ReadingDetailActivity.addInfoText(section, activity,
                        channel + ": " + ((reading.ownerNote != null) ? reading.ownerNote : ""), 20f, 0);
                ReadingDetailActivity.addHeaderText(section, activity,
                        "|---CSM  : " + DateUtils.formatGrouped((reading.csm != null) ? reading.csm : 0));
                ReadingDetailActivity.addHeaderText(section, activity,
                        "|---M³TT : " + DateUtils.formatGrouped((reading.volume != null) ? reading.volume : 0));
                String rawTime = reading.readTime;
                String timeShown = "";
                // A null or empty readTime leaves the time row with only its label.
                if (rawTime != null && rawTime.length() != 0) {
                    Date date = DateUtils.parseDate(rawTime);
                    // date != null ? dd/MM/yyyy HH:mm : giữ nguyên chuỗi gốc
                    timeShown = (date == null) ? rawTime
                            : new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(date);
                }
                ReadingDetailActivity.addHeaderText(section, activity, "|---TGG   : ".concat(String.valueOf(timeShown)));
                break;
            }
            default: {
                LinearLayout section = (LinearLayout) value;
                ReadingDetailActivity.addInfoText(section, activity, "*Chỉ số tự động:", 20f, 0);
                ReadingDetailActivity.addHeaderText(section, activity,
                        "|---M³TT : " + DateUtils.formatGrouped((reading.autoVolume != null) ? reading.autoVolume : 0));
                ReadingDetailActivity.addHeaderText(section, activity,
                        "|---NV   : " + String.valueOf((reading.staff != null) ? reading.staff : ""));
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}

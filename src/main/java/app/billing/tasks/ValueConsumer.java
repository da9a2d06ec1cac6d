/*
 * Consumes one value chosen by consumerKind. Kind 0 dials the phone at a picked list position,
 * kind 1 stores a picked font level and recreates the settings activity when it changed, and any
 * other kind appends a JSON log entry to a writer. The source and target are cast per kind, so the
 * caller must pair them correctly. In the writer kind, a BooleanRef shared across calls tracks
 * whether the next entry is the first, so that commas go only between entries.
 */
package app.billing.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import app.dialog.FontLevel;

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;
import dt.dws.jalnetec.presentation.settings.SettingsActivity;

import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Consumers of a picked list position or a JSON log entry, selected by {@code consumerKind}.
 */
public final class ValueConsumer implements kotlin.jvm.functions.Function1 {

    /**
     * 0 dials, 1 sets the font level, and any other value writes a log entry.
     */
    public final int consumerKind;
    public final Serializable source;
    public final Object target;

    public ValueConsumer(Serializable source, Object target, int consumerKind) {
        this.consumerKind = consumerKind;
        this.source = source;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        try {
            switch (consumerKind) {
                case 0: {
                    ArrayList<String> phones = (ArrayList<String>) source;
                    ReadingDetailActivity activity = (ReadingDetailActivity) target;
                    // The picked position must be a non-null Integer.
                    int position = (Integer) value;
                    // position must be a valid index in phones; an out-of-range value throws
                    // IndexOutOfBoundsException.
                    ReadingDetailActivity.dialPhone(activity, phones.get(position));
                    break;
                }
                case 1: {
                    kotlin.enums.EnumEntries fontLevels = (kotlin.enums.EnumEntries) source;
                    SettingsActivity activity = (SettingsActivity) target;
                    int position = (Integer) value;
                    // The new level is looked up by the picked index in the entries passed as the
                    // source.
                    Object newLevel = fontLevels.get(position);
                    SharedPreferences prefs = activity.getSharedPreferences("ui", Context.MODE_PRIVATE);
                    // A missing stored name, or one matching no FontLevel, is treated as LARGE
                    // below.
                    String fontLevelName = prefs.getString("font_level", null);
                    kotlin.enums.EnumEntries entries = FontLevel.entries;
                    java.util.Iterator it = entries.iterator();
                    FontLevel current = null;
                    while (it.hasNext()) {
                        FontLevel level = (FontLevel) it.next();
                        if (kotlin.jvm.internal.Intrinsics.areEqual(level.name(), fontLevelName)) { current = level; break; }
                    }
                    // LARGE: mặc định
                    FontLevel level = (current != null) ? current : FontLevel.LARGE;
                    // Enum values are compared by reference. Picking the current level writes
                    // nothing and does not recreate the activity.
                    boolean changed = newLevel != level;
                    if (changed) {
                        FontLevel picked = (FontLevel) fontLevels.get(position);
                        // The level is stored by name(), which is what the lookup loop above
                        // compares against.
                        activity.getSharedPreferences("ui", Context.MODE_PRIVATE).edit().putString("font_level", picked.name()).apply();
                        // counted on every font level change
                        app.dialog.BaseActivity.fontGeneration++;
                        activity.recreate();
                    }
                    break;
                }
                default: {
                    kotlin.jvm.internal.Ref.BooleanRef first = (kotlin.jvm.internal.Ref.BooleanRef) source;
                    OutputStreamWriter writer = (OutputStreamWriter) target;
                    JSONObject log = (JSONObject) value;
                    // The caller's BooleanRef must start true. For example, entries a, b and c are
                    // written as "a", then ",b", then ",c", giving "a,b,c".
                    if (!first.element) writer.write(",");
                    first.element = false;
                    writer.write(log.toString());
                }
            }
            return kotlin.Unit.INSTANCE;
        } catch (Throwable e) {
            // OutputStreamWriter.write can throw a checked IOException, which Function1.invoke
            // cannot declare, so it is rethrown unchanged.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable, checked ones included, unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

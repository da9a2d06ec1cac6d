package app.dialog;

import android.content.Context;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Text size levels of the app (Settings, "Cỡ chữ"). The chosen level's name is kept in the
 * SharedPreferences "ui" under "font_level"; when none is stored the level is LARGE. Every screen
 * (BaseActivity) multiplies the system font scale by the level's {@link #scale}.
 */
public enum FontLevel {
    SMALL("Nhỏ", 0.85f),
    MEDIUM("Vừa", 0.92f),
    /** The default: the sizes the layouts are drawn with. */
    LARGE("Lớn", 1.0f),
    EXTRA_LARGE("Rất lớn", 1.15f);

    /** All levels in order, as the settings list shows them. */
    public static final EnumEntries<FontLevel> entries = EnumEntriesKt.enumEntries(values());

    /** The name shown in the settings row and the choice list. */
    public final String label;
    /** Factor applied to the system font scale. */
    public final float scale;

    FontLevel(String label, float scale) {
        this.label = label;
        this.scale = scale;
    }

    /** The stored level ("ui"/"font_level"); LARGE when none is stored or the name is unknown. */
    public static FontLevel saved(Context context) {
        String name = context.getSharedPreferences("ui", Context.MODE_PRIVATE).getString("font_level", null);
        for (FontLevel level : values()) {
            if (level.name().equals(name)) {
                return level;
            }
        }
        return LARGE;
    }
}

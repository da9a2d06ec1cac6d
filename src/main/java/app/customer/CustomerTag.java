package app.customer;

/**
 * A customer-list filter tag ({@link CustomerTags#allTags}) and how its badge is drawn: type
 * "txt" draws {@code text} in {@code color}, "icon" and "img" draw {@code iconName} at
 * {@code iconSize} dp.
 */
public final class CustomerTag {
    /** The filter id matched in {@link CustomerTags#matchesFilter}. */
    public final String code;
    public final String title;
    public final String subtitle;
    public final String type;
    public final String text;
    public final int color;
    public final String iconName;
    public final int iconSize;
    /** The badge's second part (drawn in suffixColor); none by default. */
    public String suffixText = "";
    public int suffixColor;

    /** {@code defaults} is the mask of the arguments left at their default; the values passed are kept as given. */
    public CustomerTag(String code, String title, String subtitle, String type, String text, int color,
            String iconName, int iconSize, int defaults) {
        this.code = code;
        this.title = title;
        this.subtitle = subtitle;
        this.type = type != null ? type : "";
        this.text = text;
        this.color = color;
        this.iconName = iconName;
        this.iconSize = iconSize;
    }
}

/*
 * A RouteListItem with no data, shared through the single INSTANCE.
 */
package app.jalnetec.presentation;

public final class PlaceholderItem extends RouteListItem {
    public static final PlaceholderItem INSTANCE = new PlaceholderItem();
}

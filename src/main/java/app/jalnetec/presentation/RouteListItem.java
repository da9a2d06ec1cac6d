package app.jalnetec.presentation;

/**
 * An entry of a route list (RouteAdapter): a route row ({@link RouteItem}) or the loading row at
 * the end of a page that has more to load ({@link PlaceholderItem}).
 */
public abstract class RouteListItem {
}

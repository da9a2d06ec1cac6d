/*
 * A list row carrying no data; instance is one shared object.
 */
package app.customerlist.tasks;

public final class EmptyItem extends ListItem {
    public static final EmptyItem instance = new EmptyItem();
}

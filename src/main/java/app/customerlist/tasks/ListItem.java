package app.customerlist.tasks;

/**
 * A row of CustomerListActivity's list (CustomerListAdapter): a customer ({@link CustomerItem}) or the
 * trailing space row ({@link EmptyItem}).
 */
public abstract class ListItem {
}

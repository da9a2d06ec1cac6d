/*
 * Declares what a presenter of an androidx MenuBuilder provides: setup for a menu, view refresh,
 * expanding and collapsing action views, submenu selection, a close notice, and saving and
 * restoring state.
 */
package menu;

import android.content.Context;
import android.os.Parcelable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.SubMenuBuilder;

public interface MenuPresenter
{
	void initForMenu(Context context, MenuBuilder menu);

	void updateMenuView(boolean cleared);

	boolean collapseItemActionView(MenuItemImpl menuItem);

	int getId();

	void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

	void onRestoreInstanceState(Parcelable state);

	Parcelable onSaveInstanceState();

	/**
	 * Fully qualified because the simple name MenuPresenter here means this interface, not the
	 * androidx one.
	 */
	void setCallback(androidx.appcompat.view.menu.MenuPresenter.Callback cb);

	boolean onSubMenuSelected(SubMenuBuilder subMenu);

	boolean flagActionItems();

	boolean expandItemActionView(MenuItemImpl menuItem);
}
